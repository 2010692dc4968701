/*
 * Sizes a ViewPager to its tallest page when the parent does not fix its height exactly, for
 * example inside a ScrollView.
 */
package com.cd.GovermentApp.support.core.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随页面内容的 ViewPager：放在 PullToRefreshScrollView 里时，页面多高 pager 就多高（取最高的一页），
 * 外层 ScrollView 才能滚到列表末尾、上拉加载。
 */
public class WrapContentViewPager extends ViewPager {

	public WrapContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Pages are measured with unlimited height; only pages the pager has already
				// created are children, so pages it has not created yet do not count.
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
