/*
 * Serves a caller-built list of page views, with each page's title read by position from a string
 * array resource.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cd.GovermentApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 访谈详情的四页：访谈实录、在线提问、现场图片、背景资料，标题顺序与 addViews 传入的页顺序一致。
 */
public class WenzhengTalkDetailPagerAdapter extends PagerAdapter {

    private final String[] mTitles;
    private List<View> views;

    public WenzhengTalkDetailPagerAdapter(Context context) {
        mTitles = context.getResources().getStringArray(R.array.talk_detail_titles);
        views = new ArrayList<View>();
    }

    public void addViews(List<View> views) {
        // Keeps the caller's list itself, not a copy, so later changes to it appear after the next
        // notifyDataSetChanged.
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by position, so the array needs at least as many entries as there
        // are views.
        return mTitles[position];
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The same View objects are reused, so a page must be removed in destroyItem before it can
        // be added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
