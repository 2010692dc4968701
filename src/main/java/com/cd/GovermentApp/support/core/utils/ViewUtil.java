/*
 * Screen, dimension and sizing helpers for views. fixListViewHeight and fixGridViewHeight measure
 * every adapter item at a width from itemWidthSpec. They write the total into the view's layout
 * height through resizeView, so a list or grid inside a ScrollView shows every item.
 */
package com.cd.GovermentApp.support.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtil {

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Activity activity) {
		Resources res = activity.getResources();
		// Looks up the platform's status_bar_height dimension by name and returns 0 when it is not
		// found.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int applyDimension(int unit, float value) {
		// Uses the system display metrics, so no Context is needed.
		return (int) TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
	}

	/**
	 * 无标题的对话框，内容为布局 layoutRes，并显示
	 */
	public static void showCustomDialog(Dialog dialog, int layoutRes) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutRes);
		dialog.show();
	}

	/**
	 * 宽 w、高 h；传 -1 的一边保持不变
	 */
	public static void resizeView(View view, int w, int h) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// Without existing layout params, w and h are used as given, so -1 here becomes
			// MATCH_PARENT instead of meaning keep.
			view.setLayoutParams(new ViewGroup.LayoutParams(w, h));
			return;
		}
		if (w != -1) {
			params.width = w;
		}
		if (h != -1) {
			params.height = h;
		}
		view.setLayoutParams(params);
	}

	/**
	 * 放在 ScrollView 里的 ListView 按全部条目设定高度
	 */
	public static void fixListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Items measure at the list's full inner width: one column, no spacing.
		int widthSpec = itemWidthSpec(listView, 1, 0);
		int height = listView.getPaddingTop() + listView.getPaddingBottom();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each item view is built fresh without a convertView, so the cost grows with the item
			// count.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		if (adapter.getCount() > 1) {
			// Dividers sit only between items: 4 items of 50px with a 2px divider give 200 + 6 =
			// 206px plus padding.
			height += listView.getDividerHeight() * (adapter.getCount() - 1);
		}
		resizeView(listView, -1, height);
	}

	/**
	 * 放在 ScrollView 里的 GridView 按行数设定高度：每行 columns 个，行间距 spacing 像素
	 */
	public static void fixGridViewHeight(GridView gridView, float columns, int spacing) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Fractional column counts are truncated, with a minimum of 1; 7 items in 3 columns give
		// (7+2)/3 = 3 rows.
		int perRow = Math.max(1, (int) columns);
		int count = adapter.getCount();
		int rows = (count + perRow - 1) / perRow;
		int widthSpec = itemWidthSpec(gridView, perRow, gridView.getHorizontalSpacing());
		// 列表的内边距还含选择框图片的内边距
		Rect selector = new Rect();
		gridView.getSelector().getPadding(selector);
		int height = gridView.getPaddingTop() + gridView.getPaddingBottom() + selector.top + selector.bottom;
		// Each row is as tall as its tallest item.
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int i = row * perRow; i < Math.min(count, (row + 1) * perRow); i++) {
				View item = adapter.getView(i, null, gridView);
				item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			height += rowHeight;
		}
		if (rows > 1) {
			height += spacing * (rows - 1);
		}
		resizeView(gridView, -1, height);
	}

	// 条目宽度：控件还没有宽度时按屏幕宽度算
	private static int itemWidthSpec(View parent, int columns, int horizontalSpacing) {
		// With a width of 1080, no padding, 3 columns and spacing 12, each item gets (1080 - 24) /
		// 3 = 352px.
		int width = parent.getWidth() > 0 ? parent.getWidth() : getScreenWidth();
		width -= parent.getPaddingLeft() + parent.getPaddingRight() + horizontalSpacing * (columns - 1);
		return View.MeasureSpec.makeMeasureSpec(Math.max(0, width / columns), View.MeasureSpec.EXACTLY);
	}

	/**
	 * 高亮显示：bg 为 true 时高亮背景（activated 状态），否则高亮内容（selected 状态）
	 */
	public static void viewHighlighted(View view, boolean bg, boolean highlighted) {
		if (bg) {
			view.setActivated(highlighted);
		} else {
			view.setSelected(highlighted);
		}
	}
}
