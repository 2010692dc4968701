/*
 * Stacks a hidden header tip, a subclass-supplied scrolling view and a hidden footer tip
 * vertically, and turns an overscrolling drag into a refresh request. onInterceptTouchEvent claims
 * a mostly vertical drag past the touch slop when the mode allows that direction and the inner
 * view is already at its top (pulling down) or bottom (pulling up). onTouchEvent then updates a
 * hint tip and, on release, starts a refresh once the damped distance reaches 50dp. While
 * mRefreshing is set, every touch passes through until the client calls onRefreshComplete.
 */
package com.cd.GovermentApp.support.core.ui.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cd.GovermentApp.R;

/**
 * 下拉刷新 / 上拉加载：头部提示、可刷新的 View、底部提示竖向排列。
 * 在顶部继续下拉松手触发 onPullDownToRefresh，在底部继续上拉松手触发 onPullUpToRefresh。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Ordinal order matters: the ptrMode attribute is used as an index into values(), defaulting
	 * to BOTH.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullDown() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullUp() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Finger travel is divided by this, so reaching the 50dp trigger takes 100dp of actual drag.
	 */
	private static final float FRICTION = 2f;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	/**
	 * 50dp in pixels; also the fixed height of the header and footer tips.
	 */
	private final int mTriggerDistance;

	private Mode mMode;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;

	private float mDownX, mDownY;
	// 正在拖动的方向：1 下拉，-1 上拉，0 未拖动
	private int mPulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.BOTH.ordinal())];
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());

		mHeader = createTip(context);
		mFooter = createTip(context);
		// createRefreshableView runs from this constructor, before subclass field initialisers, so
		// implementations must not rely on their own fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// super.addView bypasses subclass overrides such as PullToRefreshScrollView's, which would
		// otherwise put these into the inner view.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerDistance));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerDistance));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private TextView createTip(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setTextColor(0xFF888888);
		tip.setVisibility(GONE);
		return tip;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * 以下拉刷新的方式开始刷新，并通知监听器
	 */
	public void setRefreshing() {
		// A refresh that is already running is left alone, so the listener is not called twice.
		if (!mRefreshing) {
			startRefresh(true);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private void startRefresh(boolean pullDown) {
		mRefreshing = true;
		if (pullDown) {
			mFooter.setVisibility(GONE);
			showTip(mHeader, "正在刷新…");
		} else {
			mHeader.setVisibility(GONE);
			showTip(mFooter, "正在加载…");
		}
		if (mListener != null) {
			if (pullDown) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	private void showTip(TextView tip, String text) {
		tip.setText(text);
		tip.setVisibility(VISIBLE);
	}

	private boolean isReadyForPullDown() {
		return mMode.canPullDown() && !mRefreshableView.canScrollVertically(-1);
	}

	private boolean isReadyForPullUp() {
		return mMode.canPullUp() && !mRefreshableView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing || mMode == Mode.DISABLED) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				mPulling = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - mDownY;
				// The drag must exceed the slop and be more vertical than horizontal; with dy=30
				// and dx=40 the gesture stays with the child.
				if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(event.getX() - mDownX)) {
					if (dy > 0 && isReadyForPullDown()) {
						mPulling = 1;
					} else if (dy < 0 && isReadyForPullUp()) {
						mPulling = -1;
					}
				}
				break;
			default:
				mPulling = 0;
				break;
		}
		// Returning true takes the rest of the gesture from the child and routes it to
		// onTouchEvent.
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing || mMode == Mode.DISABLED) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 子 View 不处理的按下事件也从这里开始跟踪
				mDownX = event.getX();
				mDownY = event.getY();
				mPulling = 0;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mPulling == 0) {
					// A drag that began here because no child took the down event is classified by
					// the same rules.
					onInterceptTouchEvent(event);
				}
				if (mPulling != 0) {
					// A 120dp downward drag gives a damped distance of 60dp, past the 50dp
					// trigger, so the tip reads release to refresh.
					boolean release = pullDistance(event) >= mTriggerDistance;
					if (mPulling > 0) {
						showTip(mHeader, release ? "松开刷新" : "下拉刷新");
					} else {
						showTip(mFooter, release ? "松开加载更多" : "上拉加载更多");
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mPulling != 0 && pullDistance(event) >= mTriggerDistance) {
					startRefresh(mPulling > 0);
				} else {
					onRefreshComplete();
				}
				mPulling = 0;
				return true;
			case MotionEvent.ACTION_CANCEL:
				onRefreshComplete();
				mPulling = 0;
				return true;
		}
		return false;
	}

	private float pullDistance(MotionEvent event) {
		// Multiplying by mPulling makes the distance positive in the pull direction; dragging back
		// past the start point gives a negative value that never triggers.
		return (event.getY() - mDownY) * mPulling / FRICTION;
	}
}
