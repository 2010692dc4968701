/*
 * Specialises PullToRefreshBase to a ScrollView that stretches its content to fill the viewport.
 */
package com.cd.GovermentApp.support.core.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 内含 ScrollView 的下拉刷新控件；布局里写在它里面的子 View 放进 ScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context);
		scrollView.setFillViewport(true);
		return scrollView;
	}

	/**
	 * Every child added through this view, including children inflated from layout XML, goes into
	 * the inner ScrollView, which holds only one direct child; the base constructor calls
	 * super.addView to avoid this redirection.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		getRefreshableView().addView(child, index, params);
	}
}
