/*
 * Drives an ImageIndicatorView's automatic page turning from a main-thread Handler. loop() cancels
 * any pending step and, when enabled, schedules the first step after mDelay. Each step calls
 * playNext and reposts itself every mInterval.
 */
package com.cd.GovermentApp.support.core.ui.imageindicator;

import android.os.Handler;
import android.os.Looper;

/**
 * 图片轮播自动翻页：开启后先等 delay 毫秒，之后每隔 interval 毫秒翻到下一张。
 */
public class AutoPlayManager {

	private final ImageIndicatorView mIndicatorView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mBroadcastEnable;
	private long mDelay;
	private long mInterval = 3000;

	public AutoPlayManager(ImageIndicatorView indicatorView) {
		mIndicatorView = indicatorView;
	}

	public void setBroadcastEnable(boolean enable) {
		mBroadcastEnable = enable;
	}

	public void setBroadcastTimeIntevel(long delay, long interval) {
		mDelay = delay;
		mInterval = interval;
	}

	public void loop() {
		// Removing first keeps repeated loop() calls from stacking several chains of the same
		// Runnable.
		mHandler.removeCallbacks(mPlayNext);
		if (mBroadcastEnable) {
			mHandler.postDelayed(mPlayNext, mDelay);
		}
	}

	private final Runnable mPlayNext = new Runnable() {

		@Override
		public void run() {
			if (mBroadcastEnable) {
				mIndicatorView.playNext();
				mHandler.postDelayed(this, mInterval);
			}
		}
	};
}
