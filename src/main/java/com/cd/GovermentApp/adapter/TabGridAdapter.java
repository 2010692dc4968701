/*
 * Shows a grid of text labels and highlights the one at selectedTab. The labels come either from a
 * list the caller hands over or from the names of a menu's children, and each change redraws the
 * grid through notifyDataSetChanged.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TabGridAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private ArrayList<String> mList;
    /**
     * Starts at 0, so the first label is highlighted; an index outside the list highlights none.
     */
    private int selectedTab = 0;

    public TabGridAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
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
            view = View.inflate(mContext, R.layout.grid_item_tab, null);
            holder.textView = (TextView) view.findViewById(R.id.grid_item_tab_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String item = mList.get(i);
        holder.textView.setText(item);
        // Only the selected position gets true as the last argument, and every other row is reset,
        // so a recycled view never keeps an old highlight.
        if (i == selectedTab) {
            ViewUtil.viewHighlighted(holder.textView, false,true);
        } else {
            ViewUtil.viewHighlighted(holder.textView, false,false);
        }
        return view;
    }

    /**
     * The index and bitmap are ignored; this only redraws.
     */
    public void update(int finalIndex, Bitmap bitmap) {
        notifyDataSetChanged();
    }

    public void setList(ArrayList mList) {
        // The caller's list is kept, not copied, so later changes to it show after the next
        // redraw.
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setSelectedTab(int selectedTab){
        this.selectedTab=selectedTab;
        notifyDataSetChanged();
    }

    public void addList(ArrayList mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    public void setMenu(MenuDomain menu) {
        // Replaces the labels; the list overload below appends to them instead, e.g. 4 labels plus
        // 3 names give 7.
        mList = new ArrayList<>();
        List<MenuDomain> menuList =menu.getChild();
        for (MenuDomain domain : menuList) {
            mList.add(domain.getName());
        }
        notifyDataSetChanged();
    }

    public void setMenu(List<MenuDomain> menuList) {
        for (MenuDomain domain : menuList) {
            mList.add(domain.getName());
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView textView;
    }
}
