/*
 * Adds a View as tall as the status bar to the top of the activity's decor view, hidden until
 * setStatusBarTintEnabled(true); setStatusBarTintResource sets its background.
 */
package com.cd.GovermentApp.support.core.system;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cd.GovermentApp.support.core.utils.ViewUtil;

/**
 * 透明状态栏（API 19）下，在状态栏后面铺一条着色的 View。
 */
public class SystemBarTintManager {

	private final View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		mStatusBarTintView.setVisibility(View.GONE);
		// Gravity.TOP in FrameLayout params pins it to the top edge; each new manager adds another
		// such view.
		decorView.addView(mStatusBarTintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewUtil.getStatusBarHeight(activity), Gravity.TOP));
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}
}
