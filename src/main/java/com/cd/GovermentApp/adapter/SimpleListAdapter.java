/*
 * Shows each item's toString in a row with a single text view, with an optional single-line mode
 * that applies to all rows. The adapter owns its own list: setList replaces the contents, addList
 * appends, and both refresh the list view.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cd.GovermentApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单行文字列表；每行显示条目本身的文字（调用方传入标题字符串）。
 */
public class SimpleListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mList;
    private boolean mSingleLine;

    public SimpleListAdapter(Context context) {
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
        // The id is just the position, so it changes when items are inserted or removed before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows are reused, but the text and line settings are reset every time, so no
        // state from an earlier row carries over.
        if (view == null) {
            view = View.inflate(mContext, R.layout.list_item_simple, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.list_item_simple_text);
        T item = mList.get(i);
        // A null item shows as an empty row instead of throwing.
        textView.setText(item == null ? "" : item.toString());
        // 单行时超出部分以省略号结尾
        textView.setSingleLine(mSingleLine);
        textView.setEllipsize(mSingleLine ? TextUtils.TruncateAt.END : null);
        return view;
    }

    public void setSingleLine(boolean singleLine) {
        mSingleLine = singleLine;
        // Refreshes every visible row so the new mode applies at once.
        notifyDataSetChanged();
    }

    /**
     * 复制传入的列表，调用方之后修改自己的列表不影响显示。
     */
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
}
