/*
 * Binds leader articles to ListView rows. Each row shows a name, an intro with paragraph tags
 * removed, an extra-data line and a Picasso thumbnail. The list is typed T, but getView casts
 * every element to ArticleDomainForLeader, so callers must fill it with that type. setList swaps
 * in a whole list and addList appends to the one currently held; both ask the view to redraw.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.ArticleDomainForLeader;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PublicLeaderListAdapter<T> extends BaseAdapter {

    private List<T> mList;
    private static final int MAX_SIZE = 3;
    private ViewHolder mHolder;
    private Context mContext;
    private View.OnClickListener mClickListener;
    private Picasso mPicasso;
    private int mThumbImageSize;

    public PublicLeaderListAdapter(Context context, Picasso mPicasso) {
        init(context, mPicasso);
    }

    private void init(Context context, Picasso mPicasso) {
        this.mContext = context;
        this.mPicasso = mPicasso;
        this.mList = new ArrayList<>();
        // Thumbnail edge in pixels, read once from the dimension resource. Each image is resized
        // to a square of this size, and centerInside keeps the whole picture within it.
        mThumbImageSize = (int) context.getResources().getDimension(R.dimen.thumb_image_size);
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
     * A new row is inflated and its child views are cached in a ViewHolder stored as the tag. A
     * recycled row gets its holder back from the tag, so findViewById runs once per row view.
     * mHolder is overwritten on every call and only refers to the row being bound.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_item_public_leader, null);
            mHolder.imageView = (ImageView) convertView.findViewById(R.id.list_item_public_leader_image);
            mHolder.title = (TextView) convertView.findViewById(R.id.list_item_public_leader_title);
            mHolder.intro = (TextView) convertView.findViewById(R.id.list_item_public_leader_intro);
            mHolder.zw = (TextView) convertView.findViewById(R.id.list_item_public_leader_zw);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        ArticleDomainForLeader item = (ArticleDomainForLeader) mList.get(position);
        mHolder.title.setText(item.getName());
        // Only the exact strings "<p>" and "</p>" are removed before StringUtils.ToSBC runs, so
        // "<p>Mayor</p>" becomes "Mayor". A tag with attributes, such as "<p class=x>", stays in
        // the text.
        mHolder.intro.setText(StringUtils.ToSBC(item.getIntro().replaceAll("<p>", "").replaceAll("</p>", "")));
        mHolder.zw.setText(item.getExtra_data());
        // With no image URL a pending load is cancelled and the default image shown, so a recycled
        // row never keeps the image it showed before.
        if (!StringUtils.isEmpty(item.getClassimg())) {
            mPicasso.load(item.getClassimg())
                    .resize(mThumbImageSize, mThumbImageSize).centerInside()
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image_crashed)
                    .into(mHolder.imageView);
        } else {
            mPicasso.cancelRequest(mHolder.imageView);
            mHolder.imageView.setImageResource(R.drawable.default_image);
        }

        return convertView;
    }

    @Override public boolean areAllItemsEnabled() {
        return true;
    }

    @Override public boolean isEnabled(int position) {
        return true;
    }

    public void setOnClickListener(View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * The passed list replaces the current one and is kept by reference, not copied; a null list
     * gives an empty one.
     */
    public void setList(List<T> mList) {
        if (mList == null) {
            this.mList = new ArrayList<>();
        } else {
            this.mList = mList;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is held. After setList that is the caller's own list, so the caller
     * sees the added items too. The raw List parameter means the items are not checked against T.
     */
    public void addList(List mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView title;
        public TextView intro;
        public ImageView imageView;
        public TextView zw;
    }
}
