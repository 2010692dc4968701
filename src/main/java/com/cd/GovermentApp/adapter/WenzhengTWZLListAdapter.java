/*
 * Shows question rows, each with a name, a time and the question text from a
 * WenzhengTalkDetailTWZL item. Rows use a view holder: the three text views are found once when a
 * row is inflated and are kept in the row's tag. setList copies the given list and treats null as
 * empty.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.WenzhengTalkDetailTWZL;

import java.util.ArrayList;
import java.util.List;

/**
 * 网友提问；每行为提问人、时间和问题，条目须为 WenzhengTalkDetailTWZL。
 */
public class WenzhengTWZLListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mList;

    public WenzhengTWZLListAdapter(Context context) {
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
            view = View.inflate(mContext, R.layout.list_item_talk_question, null);
            holder.name = (TextView) view.findViewById(R.id.list_item_talk_question_name);
            holder.time = (TextView) view.findViewById(R.id.list_item_talk_question_time);
            holder.content = (TextView) view.findViewById(R.id.list_item_talk_question_content);
            view.setTag(holder);
        } else {
            // A recycled row always came from this adapter, so its tag is the holder set above.
            holder = (ViewHolder) view.getTag();
        }
        // The cast requires every item to be a WenzhengTalkDetailTWZL, whatever T is declared as.
        WenzhengTalkDetailTWZL item = (WenzhengTalkDetailTWZL) mList.get(i);
        holder.name.setText(item.getUsername());
        holder.time.setText(item.getSaytime());
        holder.content.setText(item.getSaytext());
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
     * Caches the row's three text views so getView skips findViewById when a row is reused.
     */
    class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView content;
    }
}
