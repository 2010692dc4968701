/*
 * Shows one letter title per row from a list the adapter owns. The generic parameter is not
 * enforced, so every item must really be a WenzhengArticleDomain. setList replaces the list,
 * addList appends to it and update only redraws.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.WenzhengArticleDomain;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 问政来信列表；每行显示一封信的标题，条目须为 WenzhengArticleDomain。
 */
public class WenzhengListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mList;

    /**
     * 来信没有图片，picasso 不用。
     */
    public WenzhengListAdapter(Context context, Picasso picasso) {
        mContext = context;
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

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A row is inflated once and then reused; only the title is set on each call.
            view = View.inflate(mContext, R.layout.list_item_letter, null);
        }
        // Any other item type here throws ClassCastException.
        WenzhengArticleDomain item = (WenzhengArticleDomain) mList.get(i);
        ((TextView) view.findViewById(R.id.list_item_letter_title)).setText(item.getTitle());
        return view;
    }

    public void setList(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void update() {
        // Redraws without touching the list, for when the caller has changed fields of items
        // already in it.
        notifyDataSetChanged();
    }
}
