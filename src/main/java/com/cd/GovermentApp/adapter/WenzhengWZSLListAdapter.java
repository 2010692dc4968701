/*
 * Shows interview transcript rows, each with a speaker name and what was said from a
 * WenzhengTalkDetailWZSL item. The two text views are found once per inflated row and kept in a
 * holder stored as the row's tag. setList copies the given list, with null meaning empty.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.WenzhengTalkDetailWZSL;

import java.util.ArrayList;
import java.util.List;

/**
 * 访谈实录；每行为发言人和发言内容，条目须为 WenzhengTalkDetailWZSL。
 */
public class WenzhengWZSLListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mList;

    public WenzhengWZSLListAdapter(Context context) {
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
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_item_talk_record, null);
            holder.name = (TextView) view.findViewById(R.id.list_item_talk_record_name);
            holder.content = (TextView) view.findViewById(R.id.list_item_talk_record_content);
            view.setTag(holder);
        } else {
            // Recycled rows come only from this adapter, so the tag is always a ViewHolder.
            holder = (ViewHolder) view.getTag();
        }
        // Every item must be a WenzhengTalkDetailWZSL, whatever T is declared as.
        WenzhengTalkDetailWZSL item = (WenzhengTalkDetailWZSL) mList.get(i);
        holder.name.setText(item.getName());
        holder.content.setText(item.getContent());
        return view;
    }

    public void setList(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the row's two text views for reuse.
     */
    class ViewHolder {
        public TextView name;
        public TextView content;
    }
}
