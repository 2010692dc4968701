/*
 * Shows the announce section as pages for the children of the sixth cached menu, with a tab strip,
 * a drop-down tab grid and a pull-to-refresh area. It reads menus only from the DataDao cache and
 * makes no login or menu request itself. onCreate builds the views, binds the menu and sets
 * mCurentMenu through loadMenu, then starts the first page's refresh with loadData. Other pages
 * load on their first selection through the page-change listener. After that, pulls reload a page
 * or pass it to addData.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.AnnouncePagerAdapter;
import com.cd.GovermentApp.adapter.TabGridAdapter;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.ui.PagerSlidingTabStrip;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshBase;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.cd.GovermentApp.support.core.utils.InternetUtil;
import com.cd.GovermentApp.system.Container;
import com.cd.GovermentApp.utils.CommonUtils;
import com.cd.GovermentApp.utils.DataDao;

import java.util.List;

public class TabAnnounce extends Base {
    private PagerSlidingTabStrip mTabIndicator;
    private ViewPager            mViewPager;
    private PullToRefreshScrollView mPullToRefreshView;
    private TabGridAdapter mTabsGridAdapter;
    private AnnouncePagerAdapter mAdapter;
    
    private int mLastIndex; // 前一个界面的index
    /**
     * Child menu for the current page; set by updateMenuId and read by both pull handlers, which
     * do nothing while it is null.
     */
    private MenuDomain mCurentMenu;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_announce);
        initGlobal();
        // initView must come before loadMenu, which writes to the adapters and pager created here.
        initView();
        loadMenu();
        // Needs the menu set by loadMenu; with no cached announce menu nothing is loaded.
        loadData();
    }
    
    @Override
    protected void initGlobal() {
        // The network state is only reported; onCreate still builds the screen from cached menus
        // when offline.
        super.initGlobal();
        handleKitKat = false;
        if (!InternetUtil.hasInternet()) {
            // 弹出网络未打开提示框
            showTimeOutDialog(R.string.no_network, new Callback() {

                @Override
                public void call(Object[] values) {
                    systemSetNetwork();
                }
            });
        }
    }
    
    @Override
    protected void initView() {
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        mTabIndicator = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        mAdapter = new AnnouncePagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabIndicator.setViewPager(mViewPager);
        mTabIndicator.setOnPageChangeListener(mPagerChangeListener);
        mPullToRefreshView = (PullToRefreshScrollView)findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    final PullToRefreshBase<ScrollView> refreshView) {
                if (mCurentMenu != null) {
                    // Pull-down reloads the current page through loadData with false; the callback
                    // closes the refresh indicator.
                    mAdapter.loadData(TabAnnounce.this, getCurrentIndex(), false, mCurentMenu, new Callback() {
                        
                        @Override
                        public void call(Object[] values) {
                            mPullToRefreshView.onRefreshComplete();
                        }
                    });
                }
            }

            @Override
            public void onPullUpToRefresh(
                    final PullToRefreshBase<ScrollView> refreshView) {
                if (mCurentMenu != null) {
                    // Pull-up passes the current page and menu to addData and also closes the
                    // indicator in the callback.
                    mAdapter.addData(TabAnnounce.this, getCurrentIndex(), mCurentMenu, new Callback() {
                        
                        @Override
                        public void call(Object[] values) {
                            mPullToRefreshView.onRefreshComplete();
                        }
                    });
                }
            }
        });
        initUpperTabs();
    }
    
    private void initUpperTabs() {
        findViewById(R.id.tab_arrows).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showGridTabs(true);
            }
        });
        // Touching the open grid overlay hides it and consumes the touch.
        findViewById(R.id.tabs_layout).setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showGridTabs(false);
                return true;
            }
        });
        GridView tabsGrid = (GridView) findViewById(R.id.tabs_grid);
        mTabsGridAdapter = new TabGridAdapter<>(this);
        tabsGrid.setAdapter(mTabsGridAdapter);
        tabsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A grid pick highlights the tab, closes the grid and moves the pager to the same
                // index.
                mTabsGridAdapter.setSelectedTab(position);
                showGridTabs(false);
                mViewPager.setCurrentItem(position);
            }
        });
    }
    
    private void showGridTabs(boolean show) {
        if (show) {
            findViewById(R.id.tabs_layout).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.tab_arrows)).setImageResource(R.drawable.arrow_down);
            // Skipped while the grid holds no tabs, as when no announce menu was cached.
            if (mTabsGridAdapter.getCount() > 0) {
                mTabsGridAdapter.setSelectedTab(mViewPager.getCurrentItem());
            }
        } else {
            findViewById(R.id.tabs_layout).setVisibility(View.GONE);
            ((ImageView)findViewById(R.id.tab_arrows)).setImageResource(R.drawable.arrow_down);
        }
    }
    
    @Override
    public
    void onResume() {
        super.onResume();
        CommonUtils.lightBottomTab(this, Container.ANNOUNCE);
    }
    
    private void loadMenu() {
        List<MenuDomain> menus = DataDao.getInstance().getMenus();
        // The announce menu sits at index 5, so at least six cached menus are needed; otherwise no
        // menu is bound and the pager stays empty.
        if (menus.size() > 5) {
            MenuDomain announceMenu = menus.get(5);
            // menu参数为公告的menu
            mAdapter.setMenu(announceMenu);
            mTabsGridAdapter.setMenu(announceMenu);
            // 设置保留不销毁的页面数
            mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
            mTabIndicator.notifyDataSetChanged();
            if (mAdapter.getCount() <= 3) {
                findViewById(R.id.tab_arrows).setVisibility(View.GONE);
            }
        }
        // 更改tab标题的颜色
        mTabIndicator.setItemTextColor(R.color.main_color, mViewPager.getCurrentItem());
        // Sets mCurentMenu for the first page, so the refresh started by loadData in onCreate has
        // a menu to load.
        updateMenuId();
    }
    
    private int getCurrentIndex() {
        return mViewPager.getCurrentItem();
    }
    
    private synchronized void loadData() {
        if (mPullToRefreshView.isRefreshing()) {
            mPullToRefreshView.onRefreshComplete();
        }
        // With no bound menu there is nothing to load; any running refresh has still been ended
        // above.
        if (mAdapter.getMenu() == null) {
            return;
        }
        // Marked loaded before the refresh, so later visits to this page skip loadData;
        // setRefreshing then enters the refreshing state.
        getMenu(getCurrentIndex()).setIsLoaded(true);
        mPullToRefreshView.setRefreshing();
    }
    
    private void updateMenuId() {
        if (mAdapter.getMenu() != null) {
            mCurentMenu = mAdapter.getMenu().getChild().get(getCurrentIndex());
        }
    }
    
    private MenuDomain getMenu(int pageIndex) {
        List<MenuDomain> children = mAdapter.getMenu().getChild();
        return children.get(pageIndex);
    }
    
    private ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {
            mTabIndicator.setItemTextColor(R.color.main_color, position);
            mPullToRefreshView.getRefreshableView().scrollTo(0, 0); //scroll to the top!
            // Updated before loadData, so the refresh for an unvisited page uses that page's menu.
            updateMenuId();
            if (!getMenu(position).isLoaded()) {
                loadData();
            }
            mLastIndex = position;
        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
}
