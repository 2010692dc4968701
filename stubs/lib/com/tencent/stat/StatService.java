// Stand-in for the analytics service: nothing is counted or sent.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

public class StatService {

	public static void registerActivityLifecycleCallbacks(Application application) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void trackCustomEvent(Context context, String event, String... args) {
	}
}
