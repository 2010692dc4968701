/*
 * Shows the query section of the app menu, taken from entry 4 of DataDao.getMenus, as tab pages in
 * one pull-to-refresh scroll view, with a grid overlay for choosing a tab. loadMenu gives that
 * menu to the pager adapter and the grid adapter, and updateMenuId keeps currentMenu on the child
 * for the pager's current index. Pulling down reloads that child through the adapter. Selecting a
 * page either starts its first load or, when it was loaded before, asks the adapter to fixView it.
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
import com.cd.GovermentApp.adapter.QueryPagerAdapter;
import com.cd.GovermentApp.adapter.TabGridAdapter;
import com.cd.GovermentApp.domain.MenuDomain;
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

public class TabQuery extends Base {

	private ViewPager mViewPager;

	private QueryPagerAdapter mAdapter;

	private PagerSlidingTabStrip mTabIndicator;

	private PullToRefreshScrollView mPullToRefreshView;

	/**
	 * Child menu of the page on screen. It is null while no section menu exists, and pull-down
	 * then fetches nothing.
	 */
	private MenuDomain currentMenu;

	private int mLastIndex;

	private TabGridAdapter mTabsGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_query);
		initGlobal();
		initView();
		loadMenu();
		// loadData reads the adapter's menu and loads nothing unless loadMenu found at least five
		// menus.
		loadData();
	}

	@Override
	protected void initGlobal() {
		super.initGlobal();
		handleKitKat = false;
		// The no-network dialog is shown only when hasInternet is false. Its callback opens the
		// network settings through systemSetNetwork, and setup carries on after this returns.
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
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mTabIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mAdapter = new QueryPagerAdapter(this, getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mTabIndicator.setViewPager(mViewPager);
		mTabIndicator.setOnPageChangeListener(mPagerChangeListener);
		mPullToRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh);
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The adapter's callback is what ends the refresh state, so the spinner stays
				// until the adapter calls back.
				if (currentMenu != null) {
					mAdapter.loadData(TabQuery.this, getCurrentIndex(), false,
							currentMenu, new Callback() {
								@Override
								public void call(Object[] objects) {
									mPullToRefreshView.onRefreshComplete();
								}
							});
				}
			}

			// These pages have no paging, so the layout allows no pull up.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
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
						// The touch is consumed by returning true, so a tap on the overlay outside
						// its children only closes the grid.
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
				// Marking the tab and closing the grid come first. setCurrentItem then triggers
				// onPageSelected for a different position, which handles loading.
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
			// Syncs the grid highlight to the pager's page each time the grid opens. This is
			// skipped while the grid is empty.
			if (mTabsGridAdapter.getCount() > 0) {
				mTabsGridAdapter.setSelectedTab(mViewPager.getCurrentItem());
			}
		} else {
			findViewById(R.id.tabs_layout).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.tab_arrows))
					.setImageResource(R.drawable.arrow_down);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.lightBottomTab(this, Container.QUERY);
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
			mTabIndicator.setItemTextColor(R.color.main_color, i);
			// All pages share one scroll view, so switching pages returns it to the top.
			mPullToRefreshView.getRefreshableView().scrollTo(0,
					0);
			// Runs before loadData so that the fetch for this page reads the right currentMenu.
			updateMenuId();
			if (!getMenu(i).isLoaded()) {
				loadData();
			} else {
				// A page already flagged loaded is not fetched again; only the adapter's fixView
				// runs for it.
				fixView(i);
			}
			mLastIndex = i;
		}
	};

	private void loadMenu() {
		List<MenuDomain> menus = DataDao.getInstance().getMenus();
		// The query section is entry 4 of the menus list, so at least five entries are needed.
		// Otherwise the adapters get no menu.
		if (menus.size() > 4) {
			MenuDomain queryMenu = menus.get(4);
			mAdapter.setMenu(queryMenu);
			mTabsGridAdapter.setMenu(queryMenu);
			// Keeps all pages built off screen. With four children the limit is 3.
			mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
			mTabIndicator.notifyDataSetChanged();
			// With three or fewer tabs the grid-opening arrow is hidden.
			if (mAdapter.getCount() <= 3)
				findViewById(R.id.tab_arrows).setVisibility(View.GONE);
		}
		mTabIndicator.setItemTextColor(R.color.main_color, mViewPager.getCurrentItem());
		updateMenuId();
	}

	/**
	 * The page index doubles as the index into the section menu's child list, as updateMenuId and
	 * getMenu use it.
	 */
	private int getCurrentIndex() {
		return mViewPager.getCurrentItem();
	}

	private synchronized void loadData() {
		// Ends any refresh still showing for a previous page, so the setRefreshing call below
		// begins a new one.
		if (mPullToRefreshView.isRefreshing())
			mPullToRefreshView.onRefreshComplete();
		if (mAdapter.getMenu() == null)
			return;
		// Flags the page loaded before any data comes back. No fetch happens here; the method only
		// puts the refresh view into refreshing state. A flagged page is reloaded only by pulling
		// down.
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
	 * Callable only after setMenu; loadData checks it first.
	 */
	private MenuDomain getMenu(int pageIndex) {
		List<MenuDomain> children = mAdapter.getMenu().getChild();
		return children.get(pageIndex);
	}

	private void fixView(int page) {
		mAdapter.fixView(page);
	}
}
