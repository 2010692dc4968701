/*
 * Drives a PullToRefreshScrollView whose refresh listener logs which direction fired, through
 * setRefreshing, a touch drag down and then up, and a drag with the mode set to DISABLED. setUp
 * gives the view fixed content and a 480x800 layout so that drags act on real sizes.
 */
package com.cd.GovermentApp.support.core.ui.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshScrollViewTest {

	private PullToRefreshScrollView view;
	/**
	 * Log of listener calls in order, as the words down and up.
	 */
	private final StringBuilder calls = new StringBuilder();

	@Before
	public void setUp() {
		view = new PullToRefreshScrollView(RuntimeEnvironment.getApplication(), null);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				calls.append("down ");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				calls.append("up ");
			}
		});
		TextView content = new TextView(RuntimeEnvironment.getApplication());
		content.setText("content");
		view.addView(content);
		// A child added to the view lands inside its refreshable ScrollView, not beside it.
		assertSame(content, view.getRefreshableView().getChildAt(0));
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	@Test
	public void setRefreshingCallsPullDown() {
		// Starting a refresh from code calls the pull-down callback, not the pull-up one.
		view.setRefreshing();
		assertTrue(view.isRefreshing());
		assertEquals("down ", calls.toString());
		view.onRefreshComplete();
		assertFalse(view.isRefreshing());
	}

	@Test
	public void pullPastEitherEndCallsListener() {
		// A 400 px drag from y 100 to 500 pulls down past the top.
		drag(100, 500);
		assertEquals("down ", calls.toString());
		// Ends the refresh so the view is idle again before the next drag.
		view.onRefreshComplete();
		// From 500 to 100 drags up past the bottom; the one short line of content cannot scroll,
		// so the view sits at both ends at once.
		drag(500, 100);
		assertEquals("down up ", calls.toString());
		view.onRefreshComplete();

		view.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(100, 500);
		// With the mode DISABLED the same downward drag calls nothing, so the log stays unchanged.
		assertEquals("down up ", calls.toString());
	}

	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		send(t, MotionEvent.ACTION_DOWN, fromY);
		// A move a quarter of the way comes first (from 100 to 500 that is y 200), then the full
		// distance.
		send(t, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) / 4);
		send(t, MotionEvent.ACTION_MOVE, toY);
		send(t, MotionEvent.ACTION_UP, toY);
	}

	private void send(long downTime, int action, float y) {
		// Every event shares the gesture's down time and x of 200; only y and the event time
		// change.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 200, y, 0);
		view.dispatchTouchEvent(event);
		// Events from obtain go back to the pool once dispatched.
		event.recycle();
	}
}
