/*
 * Builds an image carousel on a LoopViewPager, with a bottom bar over it holding a one-line
 * caption and one dot per page. setAdapter passes the adapter to the pager. After the adapter's
 * data changes, show() refreshes the pager's wrapping adapter, rebuilds the dots and jumps to page
 * 0. Page changes arrive as real positions and go through onItemChange, which repaints the dots
 * and informs the optional listener; playNext is the hook AutoPlayManager uses to advance.
 */
package com.cd.GovermentApp.support.core.ui.imageindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cd.GovermentApp.support.core.ui.viewpager.LoopViewPager;

/**
 * 图片轮播：循环翻页的图片，底部一条标题和表示当前页的圆点。
 * 位置都是 adapter 里的真实位置（0 ~ count-1）。
 */
public class ImageIndicatorView extends FrameLayout {

	/**
	 * Receives the real position and the adapter's item count after each page change.
	 */
	public interface OnItemChangeListener {
		void onPosition(int position, int count);
	}

	private final LoopViewPager mViewPager;
	private final LinearLayout mIndicatorBar;
	private final TextView mIndicatorText;
	private final LinearLayout mDots;
	private PagerAdapter mAdapter;
	private OnItemChangeListener mOnItemChangeListener;

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new LoopViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		int padding = dp(8);
		mIndicatorBar = new LinearLayout(context);
		mIndicatorBar.setGravity(Gravity.CENTER_VERTICAL);
		mIndicatorBar.setPadding(padding, padding / 2, padding, padding / 2);
		mIndicatorBar.setBackgroundColor(0x66000000);
		addView(mIndicatorBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		mIndicatorText = new TextView(context);
		mIndicatorText.setTextColor(0xFFFFFFFF);
		mIndicatorText.setSingleLine(true);
		mIndicatorText.setEllipsize(TextUtils.TruncateAt.END);
		mIndicatorBar.addView(mIndicatorText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		mDots = new LinearLayout(context);
		mIndicatorBar.addView(mDots);

		// LoopViewPager translates positions, so this already receives a real index in 0..count-1.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				onItemChange(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void setAdapter(PagerAdapter adapter) {
		mAdapter = adapter;
		mViewPager.setAdapter(adapter);
	}

	/**
	 * adapter 数据变化后调用：刷新页面和圆点，从第一张开始显示
	 */
	public void show() {
		if (mAdapter == null) {
			return;
		}
		// The pager observes the wrapping adapter, not mAdapter, so that is the one that must be
		// notified for the page count, including the copy pages, to be re-read.
		mViewPager.getWrapPagerAdapter().notifyDataSetChanged();
		int count = mAdapter.getCount();
		mDots.removeAllViews();
		// Each dot is a plain 6dp view with 4dp left spacing; onItemChange sets its fill later.
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
			params.leftMargin = dp(4);
			mDots.addView(dot, params);
		}
		// Painted directly because the pager forwards a selection only when the real position
		// changes, which it does not when it is already on page 0.
		mViewPager.setRealCurrentItem(0);
		onItemChange(0);
	}

	private void onItemChange(int position) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// With no adapter the count is 0, so every call returns here.
		if (position >= count) {
			return;
		}
		for (int i = 0; i < mDots.getChildCount(); i++) {
			// Each dot gets a new oval drawable: opaque white for the selected page, translucent
			// white for the rest.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
			mDots.getChildAt(i).setBackground(dot);
		}
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onPosition(position, count);
		}
	}

	void playNext() {
		mViewPager.next();
	}

	public void setIndicatorVisibility(boolean visible) {
		mIndicatorBar.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setIndicatorText(String text) {
		mIndicatorText.setText(text);
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	public boolean isLoopView() {
		return true;
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	/**
	 * Converts dp to pixels, truncating; at density 2.0, dp(8) is 16.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
