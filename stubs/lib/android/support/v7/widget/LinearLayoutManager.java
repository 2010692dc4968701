// Stand-in for the support library's LinearLayoutManager: says whether RecyclerView lays its items
// out in a row or a column.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
	public static final int VERTICAL = LinearLayout.VERTICAL;

	int mOrientation = VERTICAL;

	public LinearLayoutManager(Context context) {
	}

	/**
	 * Any value is kept here, whereas the library throws IllegalArgumentException for anything but
	 * HORIZONTAL or VERTICAL.
	 */
	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}
}
