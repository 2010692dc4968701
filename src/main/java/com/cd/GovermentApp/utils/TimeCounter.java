/*
 * Counts down whole seconds on a daemon Timer that fires at once and then every 1000 ms, so
 * getTimeCounter(3) reports 3, 2 and 1 at 0, 1 and 2 s and calls onTimesUp at 3 s.
 */
package com.cd.GovermentApp.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 秒倒计时，在后台计时线程上回调：每秒 onTimeChange(剩余秒数)，到 0 时 onTimesUp。
 */
public class TimeCounter {

	public interface OnTimeListener {
		void onTimeChange(int seconds);

		void onTimesUp();
	}

	private int mSeconds;
	private OnTimeListener mListener;

	private TimeCounter(int seconds) {
		mSeconds = seconds;
	}

	public static TimeCounter getTimeCounter(int seconds) {
		return new TimeCounter(seconds);
	}

	public TimeCounter setOnTimeListener(OnTimeListener listener) {
		mListener = listener;
		return this;
	}

	public void start() {
		// A daemon timer, so a countdown still running does not keep the JVM alive.
		final Timer timer = new Timer(true);
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				if (mSeconds > 0) {
					if (mListener != null) {
						mListener.onTimeChange(mSeconds);
					}
					mSeconds--;
				} else {
					timer.cancel();
					if (mListener != null) {
						mListener.onTimesUp();
					}
				}
			}
		}, 0, 1000);
	}
}
