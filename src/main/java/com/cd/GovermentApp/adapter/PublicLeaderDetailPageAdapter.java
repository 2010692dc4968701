/*
 * Pages through views built by the caller, with titles taken from a parallel list of
 * ArticleDomainForList. The page count follows the views list, while getPageTitle and getItem read
 * mList by the same index. Both lists must therefore stay the same length and order, and addViews
 * sets them together.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cd.GovermentApp.domain.ArticleDomainForList;

import java.util.ArrayList;
import java.util.List;

public class PublicLeaderDetailPageAdapter<T> extends PagerAdapter {

    private final Context mContext;
    private List<ArticleDomainForList> mList;
    private View.OnClickListener mClickListener;
    private List<View> views;
    private int mNewDataSize;
    private android.widget.AdapterView.OnItemClickListener mItemClickListener;

    @Override
    public CharSequence getPageTitle(int position) {

        return mList.get(position).getName();

    }

    public PublicLeaderDetailPageAdapter(
            Context context, List<ArticleDomainForList> list) {
        mContext = context;
        mList = list;
        // There are no views until addViews runs, so the pager starts with zero pages even when
        // the list is not empty.
        views = new ArrayList<View>();
    }

    public void setList(List<ArticleDomainForList> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void addViews(List<View> views, List<ArticleDomainForList> leaderList) {
        this.views = views;
        mList = leaderList;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view must be removed here before instantiateItem can add it again, since a view can
        // have only one parent.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // refresh all pages when data set changed
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the view itself, so comparing identity is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same stored view is reused each time the page is created; no view is built here.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    public ArticleDomainForList getItem(int position){
        return mList.get(position);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * The data list and the views are cleared together, so no page is left without its title.
     */
    public void clear() {
        // Both lists are cleared in place, so lists passed to the constructor, setList or addViews
        // are emptied for their callers too.
        mList.clear();
        views.clear();
        notifyDataSetChanged();
    }

    public View getView(int position) {

        return views.get(position);
    }
}
