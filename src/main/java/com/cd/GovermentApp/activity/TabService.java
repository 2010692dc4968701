/*
 * Shows the service section of the app menu, entry 2 of DataDao.getMenus, as swipeable tab pages
 * inside one pull-to-refresh scroll view, with a grid overlay for picking a tab. The views and
 * adapters are built in initView before loadMenu fills both adapters with that menu. The pager's
 * current index selects the child menu stored in currentMenu, which pull-down passes to the
 * adapter to reload. Each child is loaded automatically only on its first selection, tracked by
 * its isLoaded flag. Pull-up does nothing on this screen.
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
import com.cd.GovermentApp.adapter.ServicePagerAdapter;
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

public class TabService extends Base {

	private ViewPager mViewPager;

	private ServicePagerAdapter mAdapter;

	private PagerSlidingTabStrip mTabIndicator;

	private PullToRefreshScrollView mPullToRefreshView;

	/**
	 * Child menu of the visible page. It is null when no service menu exists, and pull-down then
	 * does nothing.
	 */
	private MenuDomain currentMenu;

	private int mLastIndex;
	
	private TabGridAdapter mTabsGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_service);
		initGlobal();
		initView();
		loadMenu();
		// Needs loadMenu to have set the adapter's menu; with two or fewer menus nothing is loaded.
		loadData();
	}

	@Override
	protected void initGlobal() {
		super.initGlobal();
		handleKitKat = false;
		// Only with no network is the dialog shown; its callback calls systemSetNetwork. onCreate
		// continues to set up views and load after this returns.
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
		mAdapter = new ServicePagerAdapter(this, getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mTabIndicator.setViewPager(mViewPager);
		mTabIndicator.setOnPageChangeListener(mPagerChangeListener);
		mPullToRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh);
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Fetching needs a currentMenu. The adapter reloads the current page, and its
				// callback closes the refresh state when done.
				if (currentMenu != null) {
					mAdapter.loadData(TabService.this, getCurrentIndex(), false,
							currentMenu, new Callback() {
								@Override
								public void call(Object[] objects) {
									mPullToRefreshView.onRefreshComplete();
								}
							});
				}
			}

			// Pull-up is ignored on these pages; only pull-down fetches data.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		initUpperTabs();
	}
	
	private void initUpperTabs(){
		findViewById(R.id.tab_arrows).setOnClickListener(
				new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGridTabs(true);
                    }
                });
		findViewById(R.id.tabs_layout).setOnTouchListener(
				new OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event){
						// Consuming the touch with true means a tap on the overlay's own area
						// closes the grid and goes no further.
						showGridTabs(false);
						return true;
					}
				});
		GridView mTabsGrid = (GridView) findViewById(R.id.tabs_grid);
		mTabsGridAdapter = new TabGridAdapter<>(this);
		mTabsGrid.setAdapter(mTabsGridAdapter);
		mTabsGrid.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid is closed before the pager moves. setCurrentItem fires onPageSelected
				// for a new position, and that decides whether to load.
				mTabsGridAdapter.setSelectedTab(position);
				showGridTabs(false);
				mViewPager.setCurrentItem(position);
			}
		});
	}
	
	private void showGridTabs(boolean show){
		if(show){
			findViewById(R.id.tabs_layout).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.tab_arrows))
			.setImageResource(R.drawable.arrow_down);
			// When the grid opens, its highlight follows the pager's current page, as long as the
			// grid has items.
			if(mTabsGridAdapter.getCount()>0){
				mTabsGridAdapter.setSelectedTab(mViewPager.getCurrentItem());
			}
		}else{
			findViewById(R.id.tabs_layout).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.tab_arrows))
			.setImageResource(R.drawable.arrow_down);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.lightBottomTab(this, Container.SERVICE);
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
                    // The shared scroll view holds every page, so it is scrolled back to the top
                    // whenever the page changes.
                    mPullToRefreshView.getRefreshableView().scrollTo(0, 0);
                    // currentMenu must point at the new page before loadData starts a refresh that
                    // fetches for it.
                    updateMenuId();
                    if (!getMenu(i).isLoaded()) {
                        loadData();
                    }
                    mLastIndex = i;
                }
            };

    private void loadMenu() {
        List<MenuDomain> menus = DataDao.getInstance().getMenus();
        // The service menu is entry 2, so at least three entries are needed. Otherwise no menu is
        // set, and loadData and updateMenuId do nothing.
        if (menus.size() > 2) {
            MenuDomain serviceMenu = menus.get(2);
            mAdapter.setMenu(serviceMenu);
            mTabsGridAdapter.setMenu(serviceMenu);
            // Keeps all pages built: with six children the limit is 5, so no page is torn down
            // when off screen.
            mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
            mTabIndicator.notifyDataSetChanged();
            // The arrow is hidden for three or fewer tabs, since the grid picker is offered only
            // when there are more.
            if (mAdapter.getCount() <= 3)
                findViewById(R.id.tab_arrows).setVisibility(View.GONE);
        }
        mTabIndicator.setItemTextColor(R.color.main_color, mViewPager.getCurrentItem());
        updateMenuId();
    }

	/**
	 * This index is used both as the pager page and as the position in the service menu's child
	 * list.
	 */
	private int getCurrentIndex() {
		return mViewPager.getCurrentItem();
	}

	private synchronized void loadData() {
		// A refresh still running for an earlier page is finished first, so setRefreshing below
		// starts a new one.
		if (mPullToRefreshView.isRefreshing())
			mPullToRefreshView.onRefreshComplete();
		if (mAdapter.getMenu() == null)
			return;
		// Marks the page loaded up front, so reselecting it never reloads; only pull-down does. No
		// data is fetched here: the refresh view is only put into refreshing state.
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
	 * Needs setMenu first, which loadData checks.
	 */
	private MenuDomain getMenu(int pageIndex) {
		List<MenuDomain> children = mAdapter.getMenu().getChild();
		return children.get(pageIndex);
	}
}
