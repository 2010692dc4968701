/*
 * Shows a list of ArticleVideoDomain rows, each with a title and a square thumbnail that Picasso
 * loads at a size read once from resources. Rows are bound from the list given to setList or grown
 * by addList, and getView recycles row views through a ViewHolder tag.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.ArticleVideoDomain;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final Picasso mPicasso;
    private List<T> mList;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound.
     */
    private ViewHolder mHolder;

    /**
     * Pixel size from the thumb_image_size dimension, truncated to an int, e.g. 72.6 px becomes
     * 72, and used for both width and height.
     */
    private final int mThumbSize;

    public VideoListAdapter(Context context, Picasso picasso) {
        this.mContext = context;
        mPicasso=picasso;
        mList = new ArrayList<>();
        mThumbSize=(int)mContext.getResources().getDimension(R.dimen.thumb_image_size);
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
        if (view == null) {
            mHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_item_video, null);
            mHolder.imageView = (ImageView) view.findViewById(R.id.list_item_video_image);
            mHolder.title = (TextView) view.findViewById(R.id.list_item_video_title);
            mHolder.subTitle = (TextView) view.findViewById(R.id.list_item_video_subtitle);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // Each element must be an ArticleVideoDomain, whatever T is, or the cast fails.
        ArticleVideoDomain item = (ArticleVideoDomain) mList.get(i);

        mHolder.title.setText(item.getTitle());
        // Images load only when a URL is present; a row with no URL cancels a pending load and
        // shows the default image. The subtitle is never set.
        if(!StringUtils.isEmpty(item.getTvfilesimg()))
            mPicasso.load(item.getTvfilesimg())
                    .resize(mThumbSize,mThumbSize)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image_crashed)
                    .into(mHolder.imageView);
        else {
            // Without this, a load still running for the row this view showed before could finish
            // later and replace the default image.
            mPicasso.cancelRequest(mHolder.imageView);
            mHolder.imageView.setImageResource(R.drawable.default_image);
        }

        return view;
    }

    /**
     * The old list is replaced by the caller's list object, not a copy; a null list gives an
     * empty one.
     */
    public void setList(List<T> mList) {
        if (mList == null) {
            this.mList = new ArrayList<>();
        } else {
            this.mList = mList;
        }
        notifyDataSetChanged();
    }

    public void addList(List mList) {
        // Appends to the current list, which after setList is the caller's own object, so the
        // caller's list grows too.
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView imageView;
        public TextView title;
        public TextView subTitle;
    }
}
