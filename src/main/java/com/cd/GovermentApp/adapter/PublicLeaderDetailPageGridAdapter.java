/*
 * Binds grid cells that each show an article's title and its title picture through Picasso.
 * Elements must be ArticlesDomain, as getView casts each one. The list is held by reference, and
 * addList appends into it.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PublicLeaderDetailPageGridAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private List<T> mList;
    private final Picasso mPicasso;

    public PublicLeaderDetailPageGridAdapter(Context context, Picasso picasso) {
        mContext = context;
        mList = new ArrayList<T>();
        this.mPicasso = picasso;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A local holder for each call; the recycled view's tag gives it back, so the text and
        // image views are looked up once per cell view.
        ViewHolder holder;
        if (view == null) {

            holder = new ViewHolder();

            view = View.inflate(mContext, R.layout.grid_item_image_text, null);
            holder.textView = (TextView) view.findViewById(R.id.textview);
            holder.imageview = (ImageView) view.findViewById(R.id.imageview);
            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }
        // The cast fails for any element that is not an ArticlesDomain.
        final ArticlesDomain item = (ArticlesDomain) mList.get(i);

        holder.textView.setText(item.getTitle());
        // Without a title picture a pending load is cancelled and the default image shown, so a
        // recycled cell never keeps an old image.
        if(!StringUtils.isEmpty(item.getTitlepic())) {
            // Loaded without resize and with only a placeholder; no error image is set for these
            // cells.
            mPicasso.load(item.getTitlepic()).placeholder(R.drawable.default_image).into(holder.imageview);
        } else {
            mPicasso.cancelRequest(holder.imageview);
            holder.imageview.setImageResource(R.drawable.default_image);
        }

        return view;
    }

    /**
     * Only triggers a rebind of the visible cells through getView, which starts their title
     * picture loads again.
     */
    public void update(int finalIndex, Bitmap bitmap) {

        notifyDataSetChanged();

    }


    public void setList(List<T> list) {

        // Stored as given; a null list here makes getCount throw on the next refresh.
        mList = list;
        notifyDataSetChanged();
    }

    public void addList(List dataList) {

        // Appends into the list last passed to setList, so that caller's list grows as well.
        mList.addAll(dataList);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView imageview;
        public TextView textView;
    }

}
