/*
 * Shows one top-level section of the app menu as swipeable tab pages inside a single
 * pull-to-refresh scroll view, with a grid overlay for picking a tab. onCreate builds the views
 * and adapters first, because loadMenu hands the second entry of DataDao.getMenus to both the
 * pager adapter and the grid adapter. The pager's current index picks a child menu, kept in
 * currentMenu, which the pull listeners pass to the adapter for fetching. Each child has an
 * isLoaded flag. A page is loaded automatically only the first time it is selected; later fetches
 * come from pulling.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.PublicPagerAdapter;
import com.cd.GovermentApp.adapter.TabGridAdapter;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.domain.enumerator.ViewType;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.ui.PagerSlidingTabStrip;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshBase;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.cd.GovermentApp.support.core.utils.InternetUtil;
import com.cd.GovermentApp.system.Container;
import com.cd.GovermentApp.utils.CommonUtils;
import com.cd.GovermentApp.utils.DataDao;

import java.util.List;

public class TabPublic extends Base {

	private ViewPager mViewPager;

	private PublicPagerAdapter mAdapter;

	private PagerSlidingTabStrip mTabIndicator;

	private PullToRefreshScrollView mPullToRefreshView;

	/**
	 * Child menu of the visible page. It stays null until loadMenu finds a menu, and while it is
	 * null neither pull listener fetches anything.
	 */
	private MenuDomain currentMenu;

	private int mLastIndex;

	private TabGridAdapter mTabsGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_public);
		initGlobal();
		initView();
		loadMenu();
		// loadMenu must run first: loadData reads the adapter's menu and loads nothing when fewer
		// than two menus exist.
		loadData();
	}

	@Override
	protected void initGlobal() {
		super.initGlobal();
		handleKitKat = false;
		// The dialog appears only when no network is found, and its callback runs
		// systemSetNetwork. onCreate still goes on to build the views and load once this returns.
		if (!InternetUtil.hasInternet()) {
			showTimeOutDialog(R.string.no_network, new Callback() {
				@Override
				public void call(Object[] objects) {
					systemSetNetwork();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.lightBottomTab(this, Container.PUBLIC);
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mTabIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mAdapter = new PublicPagerAdapter(this, getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mTabIndicator.setViewPager(mViewPager);
		mTabIndicator.setOnPageChangeListener(mPagerChangeListener);
		mPullToRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh);
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// With no currentMenu nothing is fetched. Otherwise the adapter reloads the
				// current page, and its callback ends the refresh state.
				if (currentMenu != null) {
					mAdapter.loadData(TabPublic.this, getCurrentIndex(), false,
							currentMenu, new Callback() {
								@Override
								public void call(Object[] objects) {
									mPullToRefreshView.onRefreshComplete();
								}
							});
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// LIST_PIC pages have no next page, and with no child menu there is no page: the
				// pull-up gesture is closed at once. Any other view type appends data.
				if (currentMenu == null || (ViewType.LIST_PIC.getType()).equals(currentMenu.getView())) {
					mPullToRefreshView.onRefreshComplete();
				} else {
					mAdapter.addData(TabPublic.this, getCurrentIndex(),
							currentMenu, new Callback() {
								@Override
								public void call(Object[] objects) {
									mPullToRefreshView.onRefreshComplete();
								}
							});
				}
			}
		});
		initUpperTabs();
	}

	private void initUpperTabs() {
		findViewById(R.id.tab_arrows).setOnClickListener(
				new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGridTabs(true);
                    }
                });
		findViewById(R.id.tabs_layout).setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning true consumes the touch, so a tap on the overlay's own area
						// closes the grid instead of passing to the views below.
						showGridTabs(false);
						return true;
					}
				});
		GridView mTabsGrid = (GridView) findViewById(R.id.tabs_grid);
		mTabsGridAdapter = new TabGridAdapter(this);
		mTabsGrid.setAdapter(mTabsGridAdapter);
		mTabsGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tab is marked and the grid closed first. setCurrentItem then fires
				// onPageSelected when the position differs, and that loads the page if it is not
				// yet loaded.
				mTabsGridAdapter.setSelectedTab(position);
				showGridTabs(false);
				mViewPager.setCurrentItem(position);
			}
		});
	}

	private void showGridTabs(boolean show) {
		if (show) {
			findViewById(R.id.tabs_layout).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.tab_arrows))
					.setImageResource(R.drawable.arrow_down);
			// On opening, the grid highlight is synced to the pager's page, unless the grid has no
			// items.
			if (mTabsGridAdapter.getCount() > 0) {
				mTabsGridAdapter.setSelectedTab(mViewPager.getCurrentItem());
			}
		} else {
			findViewById(R.id.tabs_layout).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.tab_arrows))
					.setImageResource(R.drawable.arrow_down);
		}
	}

	/**
	 * The pager index is also the index into the section menu's child list, so tabs and children
	 * must stay in the same order.
	 */
	private int getCurrentIndex() {
		return mViewPager.getCurrentItem();
	}

	private OnPageChangeListener mPagerChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int i) {
		}

		@Override
		public void onPageScrolled(int i, float v, int i2) {
		}

		@Override
		public void onPageSelected(int i) {
			// One scroll view wraps every page, so it is reset to the top on each page change.
			mTabIndicator.setItemTextColor(R.color.main_color, i);
			mPullToRefreshView.getRefreshableView().scrollTo(0, 0);
			// This must run before loadData so that currentMenu already names the new page when
			// its fetch starts.
			updateMenuId();
			if (!getMenu(i).isLoaded()) {
				loadData();
			}
			mLastIndex = i;
		}
	};

	private void loadMenu() {
		List<MenuDomain> menus = DataDao.getInstance().getMenus();
		// This section is entry 1 of the menus list. With fewer than two entries no menu is set,
		// and updateMenuId and loadData then do nothing.
		if (menus.size() > 1) {
			MenuDomain publicMenu = menus.get(1);
			mAdapter.setMenu(publicMenu);
			mTabsGridAdapter.setMenu(publicMenu);
			mTabIndicator.notifyDataSetChanged();
			mViewPager.setCurrentItem(getCurrentIndex());
			// Keeps every page alive off screen. With five children the limit is 4, so all five
			// stay built.
			mViewPager.setOffscreenPageLimit(mAdapter.getCount()-1);
			// With three or fewer tabs the arrow is hidden, so the grid picker is offered only
			// from four tabs up.
			if (mAdapter.getCount() <= 3)
				findViewById(R.id.tab_arrows).setVisibility(View.GONE);
		}
		mTabIndicator.setItemTextColor(R.color.main_color, mViewPager.getCurrentItem());
		updateMenuId();
	}

	private synchronized void loadData() {
		// A refresh still showing for another page is closed first, so setRefreshing below can
		// start a new one.
		if (mPullToRefreshView.isRefreshing())
			mPullToRefreshView.onRefreshComplete();
		if (mAdapter.getMenu() == null)
			return;
		// The page is flagged loaded before any data arrives. This method fetches nothing itself:
		// it only calls setRefreshing and leaves the fetch to the refresh view. Once flagged, a
		// page is not loaded again on reselect, only by pulling.
		getMenu(getCurrentIndex()).setIsLoaded(true);
		mPullToRefreshView.setRefreshing();
	}

	private void updateMenuId() {
		if (mAdapter.getMenu() != null) {
			currentMenu = mAdapter.getMenu().getChild()
                    .get(getCurrentIndex());
		}
	}

	/**
	 * Requires setMenu to have been called; loadData checks it first.
	 */
	private MenuDomain getMenu(int pageIndex) {
		List<MenuDomain> children = mAdapter.getMenu().getChild();
		return children.get(pageIndex);
	}
}
