/*
 * Shows a tabbed pager with one page per menu passed in the intent, opening at the given position
 * and loading each page's data the first time it is selected. A grid overlay, opened from the
 * arrow button, offers the same menus as a tab picker and moves the pager on tap. Each menu's
 * loaded flag, set when its load finishes, is the state shared by the page listener and loadData.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.QueryDetailPagerAdapter;
import com.cd.GovermentApp.adapter.TabGridAdapter;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.ui.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class QueryDetailListView extends Base {

	public static final String EXTRA_MENU = "menu";
	public static final String EXTRA_POS = "pos";

	private ViewPager mViewPager;
	private PagerSlidingTabStrip mTabIndicator;
	private QueryDetailPagerAdapter mAdapter;

	private List<MenuDomain> mMenuList;
	private int mPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail_list);

		initGlobal();

		initView();

		// Loads the starting page; other pages are loaded when they are first selected.
		loadData(mPos, null);
	}

	@Override
	protected void initGlobal() {
		super.initGlobal();
		this.handleKitKat = false;

		// Unchecked cast of the menu list; initView needs it non-null.
		mMenuList = (List<MenuDomain>) getIntent().getSerializableExtra(EXTRA_MENU);
		mPos = getIntent().getIntExtra(EXTRA_POS, 0);
	}

	@Override
	protected void initView() {
		super.initView();

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mTabIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		mAdapter = new QueryDetailPagerAdapter(this, getSupportFragmentManager(), new ArrayList<>());
		mViewPager.setAdapter(mAdapter);

		mAdapter.setMenu(mMenuList);
		// With three or fewer pages the arrow that opens the grid picker is hidden.
		if (mAdapter.getCount() <= 3) {
			findViewById(R.id.tab_arrows).setVisibility(View.GONE);
		}

		// One less than the page count keeps every page alive; for 5 menus the limit is 4, which
		// reaches all other pages from any position.
		mViewPager.setOffscreenPageLimit(mMenuList.size() - 1);
		mTabIndicator.setViewPager(mViewPager);
		mTabIndicator.setOnPageChangeListener(mPagerChangeListener);

		mViewPager.setCurrentItem(mPos, true);

		// upper tabs
		initUpperTabs();
	}

	private ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			mTabIndicator.setItemTextColor(R.color.main_color, position);

			final MenuDomain menu = getMenu(position);
			// Loads a page only while its flag is unset, so returning to a page reuses the data
			// already shown.
			if (!menu.isLoaded()) {
				loadData(position, null);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private TabGridAdapter mTabsGridAdapter;

	private void initUpperTabs() {
		findViewById(R.id.tab_arrows).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGridTabs(true);
			}
		});
		// The overlay takes touches that its grid does not handle and closes itself, so tapping
		// outside the grid dismisses it.
		findViewById(R.id.tabs_layout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				showGridTabs(false);
				return true;
			}
		});

		GridView mTabsGrid = (GridView) findViewById(R.id.tabs_grid);
		mTabsGridAdapter = new TabGridAdapter(this);
		mTabsGrid.setAdapter(mTabsGridAdapter);

		mTabsGridAdapter.setMenu(mMenuList);

		mTabsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Grid positions equal pager positions because both adapters get the same
				// mMenuList; changing the page fires onPageSelected, which loads it if needed.
				mTabsGridAdapter.setSelectedTab(i);
				showGridTabs(false);
				mViewPager.setCurrentItem(i);
			}
		});
	}

	private void showGridTabs(boolean show) {
		if (show) {
			findViewById(R.id.tabs_layout).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.tab_arrows)).setImageResource(R.drawable.arrow_down);

			// Syncs the highlighted tab with the current page, skipped when the grid has no tabs.
			if (mTabsGridAdapter.getCount() > 0) {
				mTabsGridAdapter.setSelectedTab(mViewPager.getCurrentItem());
			}
		} else {
			findViewById(R.id.tabs_layout).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.tab_arrows)).setImageResource(R.drawable.arrow_down);
		}
	}

	private int getCurrentIndex() {
		return mViewPager.getCurrentItem();
	}

	private MenuDomain getMenu(int index) {
		return mMenuList.get(index);
	}

	private void loadData(final int index, final Callback callback) {
		// Passes the pager's current index along with the menu at index; the loaded flag is set
		// only in the completion callback, and the caller's callback, if any, runs after that.
		mAdapter.loadData(this, getCurrentIndex(), false, getMenu(index), new Callback() {
			@Override
			public void call(Object[] values) {
				getMenu(index).setIsLoaded(true);
				if (callback != null) {
					callback.call();
				}
			}
		});
	}
}
