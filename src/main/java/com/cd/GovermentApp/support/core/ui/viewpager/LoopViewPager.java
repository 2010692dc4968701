/*
 * Makes a ViewPager wrap around by placing the caller's adapter inside LoopPagerAdapter. With at
 * least two pages, that adapter adds a copy of the last page before the first and a copy of the
 * first page after the last. Whenever the pager settles on a copy, fixPosition jumps without
 * animation to the matching real page. The caller's listener is stored separately, sees only real
 * positions, and gets onPageSelected once per change of real position.
 */
package com.cd.GovermentApp.support.core.ui.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环翻页的 ViewPager：把设置的 adapter 包一层，首尾各多一页（最后一页 / 第一页的副本），
 * 滑到副本上后无动画跳回对应的真实页。页面监听收到的是真实位置。
 */
public class LoopViewPager extends ViewPager {

	private LoopPagerAdapter mWrapAdapter;
	private OnPageChangeListener mOuterListener;
	private int mScrollState = SCROLL_STATE_IDLE;
	/**
	 * -1 lets the first selection after a new adapter reach the outer listener.
	 */
	private int mLastRealPosition = -1;

	public LoopViewPager(Context context) {
		this(context, null);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installed through super because this class's own setOnPageChangeListener only stores the
		// outer listener.
		super.setOnPageChangeListener(mLoopListener);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		mWrapAdapter = new LoopPagerAdapter(adapter);
		mLastRealPosition = -1;
		super.setAdapter(mWrapAdapter);
		// When looping this is inner position 1, so a backward swipe from real page 0 lands on the
		// copy of the last page.
		super.setCurrentItem(mWrapAdapter.firstPosition(), false);
	}

	/**
	 * ViewPager 实际使用的包装 adapter；数据变化后要通知它
	 */
	public PagerAdapter getWrapPagerAdapter() {
		return mWrapAdapter;
	}

	/**
	 * 当前真实位置
	 */
	public int getRealCurrentItem() {
		return mWrapAdapter == null ? getCurrentItem() : mWrapAdapter.toRealPosition(getCurrentItem());
	}

	/**
	 * 翻到下一页，最后一页之后是第一页
	 */
	public void next() {
		if (mWrapAdapter != null && mWrapAdapter.getRealCount() > 1) {
			// 上一次翻页还停在副本页上时先跳回真实页
			fixPosition();
			// With 3 real pages and the pager at inner 3 (real 2), this scrolls to inner 4, the
			// copy of page 0, and the idle callback then snaps to inner 1.
			setCurrentItem(getCurrentItem() + 1, true);
		}
	}

	/**
	 * 无动画翻到真实位置 realPosition
	 */
	public void setRealCurrentItem(int realPosition) {
		if (mWrapAdapter != null) {
			super.setCurrentItem(mWrapAdapter.innerPosition(realPosition), false);
		}
	}

	// 停在首尾的副本页上时跳回对应的真实页
	private void fixPosition() {
		// The current inner position differs from the canonical one for its real page only on the
		// two copy pages.
		if (mWrapAdapter != null && mWrapAdapter.innerPosition(getRealCurrentItem()) != getCurrentItem()) {
			setRealCurrentItem(getRealCurrentItem());
		}
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOuterListener = listener;
	}

	private final OnPageChangeListener mLoopListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// An idle-state selection comes from a non-animated setCurrentItem; the fix is posted
			// so it runs after this selection has been dispatched.
			if (mScrollState == SCROLL_STATE_IDLE) {
				// 无动画翻页时立即跳回真实页
				post(new Runnable() {
					@Override
					public void run() {
						fixPosition();
					}
				});
			}
			int real = mWrapAdapter.toRealPosition(position);
			if (real != mLastRealPosition) {
				mLastRealPosition = real;
				if (mOuterListener != null) {
					mOuterListener.onPageSelected(real);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mOuterListener != null && mWrapAdapter != null) {
				mOuterListener.onPageScrolled(mWrapAdapter.toRealPosition(position), positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;
			if (state == SCROLL_STATE_IDLE) {
				fixPosition();
			}
			if (mOuterListener != null) {
				mOuterListener.onPageScrollStateChanged(state);
			}
		}
	};

	private static class LoopPagerAdapter extends PagerAdapter {

		private final PagerAdapter mAdapter;

		LoopPagerAdapter(PagerAdapter adapter) {
			mAdapter = adapter;
		}

		int getRealCount() {
			return mAdapter.getCount();
		}

		private boolean looping() {
			return getRealCount() > 1;
		}

		/**
		 * Shifts by one and wraps around: with count 3, inner 0 maps to 2 and inner 4 maps to 0,
		 * and adding count keeps the remainder non-negative.
		 */
		int toRealPosition(int position) {
			int count = getRealCount();
			if (!looping()) {
				return position;
			}
			return ((position - 1) % count + count) % count;
		}

		int innerPosition(int realPosition) {
			return looping() ? realPosition + 1 : realPosition;
		}

		int firstPosition() {
			return innerPosition(0);
		}

		@Override
		public int getCount() {
			return looping() ? getRealCount() + 2 : getRealCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return mAdapter.instantiateItem(container, toRealPosition(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mAdapter.destroyItem(container, toRealPosition(position), object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mAdapter.finishUpdate(container);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			mAdapter.setPrimaryItem(container, toRealPosition(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mAdapter.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 数据变化后位置全部重排
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mAdapter.getPageTitle(toRealPosition(position));
		}
	}
}
