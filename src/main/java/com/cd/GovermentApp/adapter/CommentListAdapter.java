/*
 * Binds comment rows: avatar, user name, like count, time and text, plus an address view that is
 * filled and then hidden. Each recycled row keeps its ViewHolder in the view tag, so view lookups
 * happen once per row view. Items must be CommentDomain. setList and addList change the backing
 * list and refresh the list view.
 */
package com.cd.GovermentApp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.CommentDomain;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter<T> extends BaseAdapter {

    private final Base mContext;
    private List<T> mList;
    private final Picasso mPicasso;
    /**
     * Reassigned in every getView call to the holder of the row being bound.
     */
    private ViewHolder mHolder;
    private android.widget.AdapterView.OnItemClickListener onItemClickListener;

    public CommentListAdapter(Base context, Picasso picasso) {
        mContext = context;
        mPicasso = picasso;
        mList = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    /**
     * The row position doubles as its id, so ids do not stay with an item across setList or
     * addList calls.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            mHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_item_comment, null);
            mHolder.avatarView = (ImageView) view
                    .findViewById(R.id.list_item_comment_image);
            mHolder.nameView = (TextView) view
                    .findViewById(R.id.list_item_comment_name);
            mHolder.zanCount = (TextView) view
                    .findViewById(R.id.list_item_comment_zan_count);
            mHolder.timeView = (TextView) view
                    .findViewById(R.id.list_item_comment_time);
            mHolder.addrView = (TextView) view
                    .findViewById(R.id.list_item_comment_addr);
            mHolder.contentView = (TextView) view
                    .findViewById(R.id.list_item_comment_content);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // The cast throws ClassCastException for any element that is not a CommentDomain.
        final CommentDomain item = (CommentDomain) mList.get(position);

        // Rows without an avatar cancel a pending load and show the default image, so a recycled
        // row never keeps another user's picture.
        if(!StringUtils.isEmpty(item.getAvatar())) {
            // Avatars get only a placeholder, with no resize or error image, unlike the article
            // thumbnails.
            mPicasso.load(item.getAvatar()).placeholder(R.drawable.default_image).into(mHolder.avatarView);
        } else {
            mPicasso.cancelRequest(mHolder.avatarView);
            mHolder.avatarView.setImageResource(R.drawable.default_image);
        }
        mHolder.nameView.setText(item.getUsername());
        mHolder.zanCount.setText(String.valueOf(item.getDing_num()));
        mHolder.timeView.setText(item.getSaytime());
        mHolder.addrView.setText(item.getAddress());
        mHolder.contentView.setText(item.getSaytext());

        // The address text is written, but the view is hidden again on every bind, so recycled
        // rows keep it hidden too.
        mHolder.addrView.setVisibility(View.GONE);

        return view;
    }

    private List getStringList(List<ArticlesDomain> child) {
        List<String> list = new ArrayList<String>();
        for(ArticlesDomain item : child){
            list.add(item.getTitle());
        }
        return list;
    }

    /**
     * A null list gives an empty list. Otherwise the list is taken by reference, not copied.
     */
    public void setList(List<T> list) {
        if (list == null) {
            mList = new ArrayList<T>();
        } else {
            mList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends into the list held from setList, so the caller's list changes as well; a null
     * argument makes addAll throw a NullPointerException.
     */
    public void addList(List list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView avatarView;
        public TextView title;
        public TextView nameView;
        public TextView zanCount;
        public TextView timeView;
        public TextView addrView;
        public TextView contentView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
