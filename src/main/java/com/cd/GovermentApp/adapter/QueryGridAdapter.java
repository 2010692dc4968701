/*
 * Grid adapter that shows each TextImageDomain as a Picasso-loaded icon with a caption. The list
 * is typed T, but getView casts every element to TextImageDomain. setList replaces the list by
 * reference and addList appends to it, and each asks the grid to redraw.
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
import com.cd.GovermentApp.domain.TextImageDomain;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class QueryGridAdapter<T> extends BaseAdapter {

    private ArrayList<T> mList;
    private final Context mContext;
    private final Picasso mPicasso;

    public QueryGridAdapter(Context context, Picasso mPicasso) {
        this.mContext = context;
        this.mPicasso = mPicasso;
        this.mList = new ArrayList<>();
    }

    @Override public int getCount() {
        return mList.size();
    }

    @Override public Object getItem(int position) {
        return mList.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * A new cell is inflated and its views are cached in a ViewHolder tag. A recycled cell reuses
     * that holder, so findViewById runs once per cell view.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.grid_item_query, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.grid_item_query_image);
            holder.textView = (TextView) convertView.findViewById(R.id.grid_item_query_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TextImageDomain item = (TextImageDomain) mList.get(position);
        // With an icon URL, the default image shows until Picasso finishes. Without one, the
        // default image is set directly.
        if (!StringUtils.isEmpty(item.getIconUrl())) {
            mPicasso.load(item.getIconUrl())
                    .placeholder(R.drawable.default_image)
                    .into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.default_image);
        }

        holder.textView.setText(item.getText());

        return convertView;
    }

    public void update(int finalIndex, Bitmap bitmap) {

        notifyDataSetChanged();
    }

    /**
     * The list is kept by reference and not copied, so a later addList appends into the caller's
     * own list.
     */
    public void setList(ArrayList mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void addList(ArrayList dataList) {
        mList.addAll(dataList);
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageView imageView;
        public TextView textView;
    }
}
