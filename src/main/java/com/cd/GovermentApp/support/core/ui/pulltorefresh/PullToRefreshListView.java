/*
 * Specialises PullToRefreshBase to a plain ListView created in code; setAdapter forwards to that
 * inner list, and ListView's own vertical scroll checks decide when a pull can start.
 */
package com.cd.GovermentApp.support.core.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 内含 ListView 的下拉刷新控件。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}
}
