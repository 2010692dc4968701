/*
 * Fills a horizontal LinearLayout in this scroll view with one TextView per adapter page and keeps
 * their styles in step with the ViewPager. setViewPager installs its own listener on the pager and
 * forwards every event to the one given to setOnPageChangeListener. Setters store state and call
 * updateTabStyles, which restyles all tabs and invalidates so onDraw redraws the underline under
 * the current page.
 */
package com.cd.GovermentApp.support.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标题栏：每页一个标题，点击标题翻到该页，当前页标题变色并画下划线，可横向滚动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int DEFAULT_TEXT_COLOR = 0xFF666666;

	private final LinearLayout mTabsContainer;
	private final Paint mIndicatorPaint = new Paint();
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegateListener;

	private int mCurrentPosition;
	private int mSelectedTextColor = DEFAULT_TEXT_COLOR;
	/**
	 * -1 matches no tab, so none is selected at first.
	 */
	private int mSelectedItem = -1;
	private int mTextSize;
	private Typeface mTypeface;
	private int mTypefaceStyle = Typeface.NORMAL;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the strip's width when the tabs are narrower, so their
		// weights share out the spare width.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// ViewGroups skip onDraw by default; without this the underline is never drawn.
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 14sp converted to pixels, since updateTabStyles sets sizes in px.
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Replaces any listener already on the pager.
		pager.setOnPageChangeListener(mPageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegateListener = listener;
	}

	/**
	 * 按 adapter 的页标题重建标题栏
	 */
	public void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		// mPager is read with no null check, so setViewPager must come first; a null adapter gives
		// no tabs.
		PagerAdapter adapter = mPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
		}
		// Rebuilding resets the current tab to the pager's page but keeps mSelectedItem.
		mCurrentPosition = mPager.getCurrentItem();
		updateTabStyles();
	}

	/**
	 * 当前页 position 的标题用颜色资源 colorRes，其余用默认颜色
	 */
	public void setItemTextColor(int colorRes, int position) {
		// colorRes is a resource id, not a color; position moves the color and underline without
		// changing the pager's page.
		mSelectedTextColor = getResources().getColor(colorRes);
		mCurrentPosition = position;
		updateTabStyles();
	}

	/**
	 * 标记选中的标题（selected 状态，背景加深）
	 */
	public void setItemSelected(int position) {
		mSelectedItem = position;
		updateTabStyles();
	}

	public void setTextSize(int textSizePx) {
		mTextSize = textSizePx;
		updateTabStyles();
	}

	public void setTypeface(Typeface typeface, int style) {
		mTypeface = typeface;
		mTypefaceStyle = style;
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setTypeface(mTypeface, mTypefaceStyle);
			tab.setTextColor(i == mCurrentPosition ? mSelectedTextColor : DEFAULT_TEXT_COLOR);
			tab.setSelected(i == mSelectedItem);
			// 0x33000000 is black at about 20% alpha; 0 clears the background.
			tab.setBackgroundColor(i == mSelectedItem ? 0x33000000 : 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Null when the index is out of range, such as with no tabs, so nothing is drawn.
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		if (tab != null) {
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
			mIndicatorPaint.setColor(mSelectedTextColor);
			canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicatorPaint);
		}
	}

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			updateTabStyles();
			View tab = mTabsContainer.getChildAt(position);
			if (tab != null) {
				// Centers the tab: with the strip 400 wide and a 100-wide tab at 500, it scrolls
				// to 350; scroll views clamp values out of range.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
			if (mDelegateListener != null) {
				mDelegateListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Only forwarded; the underline moves on selection, not during the swipe.
			if (mDelegateListener != null) {
				mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mDelegateListener != null) {
				mDelegateListener.onPageScrollStateChanged(state);
			}
		}
	};
}
