// Stand-in for the support library's RecyclerView: creates and binds a view holder for every item
// and lays them out in a scrolling row or column, as the LinearLayoutManager says; rebuilt on setAdapter,
// setLayoutManager and notifyDataSetChanged. Holders are not recycled and item animations are not played.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends FrameLayout {

	private Adapter<?> mAdapter;
	private LayoutManager mLayout;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHasFixedSize(boolean hasFixedSize) {
	}

	/**
	 * Ignores the animator, unlike the support library's RecyclerView, which runs item animations
	 * through it.
	 */
	public void setItemAnimator(ItemAnimator animator) {
	}

	public void setLayoutManager(LayoutManager layout) {
		mLayout = layout;
		populate();
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null)
			mAdapter.mRecyclerView = null;
		mAdapter = adapter;
		if (adapter != null)
			adapter.mRecyclerView = this;
		populate();
	}

	// 没有 LayoutManager 时不摆放任何条目
	private void populate() {
		removeAllViews();
		if (mAdapter == null || mLayout == null)
			return;
		boolean horizontal = mLayout instanceof LinearLayoutManager
				&& ((LinearLayoutManager) mLayout).mOrientation == LinearLayoutManager.HORIZONTAL;
		ViewGroup scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
		LinearLayout items = new LinearLayout(getContext());
		items.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		scroller.addView(items);
		addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addItems(mAdapter, items);
	}

	private <VH extends ViewHolder> void addItems(Adapter<VH> adapter, LinearLayout items) {
		// Creates and binds a holder for every item on each rebuild, whereas the library's
		// RecyclerView lays out only the visible items and recycles holders.
		for (int i = 0; i < adapter.getItemCount(); i++) {
			VH holder = adapter.onCreateViewHolder(items, adapter.getItemViewType(i));
			adapter.onBindViewHolder(holder, i);
			items.addView(holder.itemView);
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		private RecyclerView mRecyclerView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public long getItemId(int position) {
			return -1;
		}

		public int getItemViewType(int position) {
			return 0;
		}

		public final void notifyDataSetChanged() {
			if (mRecyclerView != null)
				mRecyclerView.populate();
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager {
	}

	public abstract static class ItemAnimator {
	}
}
