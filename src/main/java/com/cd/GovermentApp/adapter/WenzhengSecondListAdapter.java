/*
 * Fills an AdapterView with rows that each show a title and a square thumbnail loaded by Picasso.
 * setList replaces the items and addList appends to them, each followed by a redraw; update only
 * redraws, for items changed in place. getView reuses a row's ViewHolder through the view tag, and
 * every item is cast to ArticlesDomain1.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.ArticlesDomain1;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WenzhengSecondListAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private List<T> mList;
    private final Picasso mPicasso;
    /**
     * Reassigned on every getView call before use, so it only ever holds the holder of the row
     * being bound.
     */
    private ViewHolder mHolder;
    private View.OnClickListener mClickListener;
    private int mThumbImageSize;
    private static final int MAX_SIZE = 3;

    public WenzhengSecondListAdapter(Context context, Picasso picasso) {
        mContext = context;
        mPicasso = picasso;
        mList = new ArrayList<T>();
        // getDimension returns pixels as a float and the cast truncates, so 72.75 becomes 72.
        mThumbImageSize=(int)context.getResources().getDimension(R.dimen.thumb_image_size);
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
        View convertView = view;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflated with no parent, so layout_ attributes on the layout's root are not applied.
            convertView = View.inflate(mContext, R.layout.list_item_wenzheng_weibo, null);
            mHolder.imageView = (ImageView) convertView.findViewById(R.id.list_item_wenzheng_weibo_image);
            mHolder.title = (TextView) convertView.findViewById(R.id.list_item_wenzheng_weibo_title);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Items must be ArticlesDomain1 or a subclass such as ArticleDomainTalk, or this throws
        // ClassCastException. getTitlepic here reads ArticlesDomain1's own field.
        ArticlesDomain1 item = (ArticlesDomain1)mList.get(i);
        mHolder.title.setText(item.getTitle());
        String imageUrl = item.getTitlepic();
        // An empty URL cancels a pending load and shows the default image, so a recycled row never
        // keeps an earlier image.
        if(!StringUtils.isEmpty(imageUrl)) {
            // Scales into a square of mThumbImageSize on each side; centerInside keeps the whole
            // image visible at its aspect ratio. A failed load shows the crashed image.
            mPicasso.load(imageUrl).resize(mThumbImageSize,mThumbImageSize).centerInside().placeholder(R.drawable.default_image).error(R.drawable.default_image_crashed).into(mHolder.imageView);
        } else {
            mPicasso.cancelRequest(mHolder.imageView);
            mHolder.imageView.setImageResource(R.drawable.default_image);
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Every row reports itself enabled, so each one can be selected and clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    class ViewHolder {
        public TextView title;
        public ImageView imageView;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener=clickListener;
    }

    /**
     * As in the menu adapter, the old list is replaced by the passed reference.
     */
    public void setList(List<T> list) {
        if(list==null) {
            mList=new ArrayList<T>();
        } else {
            mList=list;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which after setList is the caller's list itself.
     */
    public void addList(List list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void update() {
        notifyDataSetChanged();
    }
}
