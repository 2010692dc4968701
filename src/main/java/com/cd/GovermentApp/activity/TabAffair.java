/*
 * Shows the affair section as swipeable pages, one for each child of the first cached menu, with a
 * tab strip, a drop-down grid of the same tabs and a pull-to-refresh scroll area. At startup it
 * checks the network, logs in when no token is stored, then calls updateMenu. updateMenu first
 * renders the cached menus, then fetches fresh menus, saves them and renders again. loadMenu binds
 * the menu to both adapters and records mCurentMenu, the child for the current page; the refresh
 * listeners and the page-change listener all read that field. Each page is loaded once, on its
 * first visit, and after that pulls reload it or pass it to addData.
 */
package com.cd.GovermentApp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.AffairPageAdapter;
import com.cd.GovermentApp.adapter.TabGridAdapter;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.entry.GetMenuEntry;
import com.cd.GovermentApp.entry.LoginEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.NetAccess;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.ui.PagerSlidingTabStrip;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshBase;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.cd.GovermentApp.support.core.utils.InternetUtil;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.system.Container;
import com.cd.GovermentApp.utils.CommonUtils;
import com.cd.GovermentApp.utils.DataDao;

import java.util.List;

/**
 * Wraps a {@code ViewPager} and a {@code PagerSlidingTabStrip}
 * 
 * @see PagerSlidingTabStrip
 * @see ViewPager
 */
public class TabAffair extends Base {
    
    
    private PagerSlidingTabStrip mTabIndicator;
    private ViewPager            mViewPager;
    private AffairPageAdapter    mAdapter;
    private PullToRefreshScrollView mPullToRefreshView;
    private GridView mTabsGrid;
    private TabGridAdapter mTabsGridAdapter;
    
    private int mLastIndex; // 前一个界面的index
    /**
     * Child menu of the page now shown; null until loadMenu binds a menu, and while it is null
     * both pull gestures do nothing.
     */
    private MenuDomain mCurentMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_affair);
        // initView must run before initGlobal, because initGlobal can reach loadMenu, which uses
        // the adapters and views created there.
        initView();
        initGlobal();
    }
    
    @Override
    protected void initGlobal() {
        handleKitKat = false;
        // Without network only a dialog offering the system network settings appears, and no menu
        // is loaded.
        if (!InternetUtil.hasInternet()) {
            // 弹出网络未打开提示框
            showTimeOutDialog(R.string.no_network, new Callback() {

                @Override
                public void call(Object[] values) {
                    systemSetNetwork();
                }
            });
        } else {
            // An empty stored token forces a login first; on success updateToken continues into
            // updateMenu.
            if (StringUtils.isEmpty(Global.getSpString("token", ""))) {
                updateToken();
            } else {
                updateMenu();
            }
        }   
    }
    
    @Override
    protected void initView() {
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        mTabIndicator = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        mAdapter = new AffairPageAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabIndicator.setViewPager(mViewPager);
        mTabIndicator.setOnPageChangeListener(mPagerChangeListener);
        mPullToRefreshView = (PullToRefreshScrollView)findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    final PullToRefreshBase<ScrollView> refreshView) {
                if (mCurentMenu != null) {
                    // Pull-down reloads the current page with false as the flag; the callback
                    // closes the refresh indicator once the adapter is done.
                    mAdapter.loadData(TabAffair.this, getCurrentIndex(), false, mCurentMenu, new Callback() {
                        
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
                    // Pull-up passes the current page and menu to addData; the callback closes the
                    // refresh indicator.
                    mAdapter.addData(TabAffair.this, getCurrentIndex(), mCurentMenu, new Callback() {
                        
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
        // Touching the open grid overlay closes it; returning true consumes the touch so it does
        // not reach the views below.
        findViewById(R.id.tabs_layout).setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showGridTabs(false);
                return true;
            }
        });
        mTabsGrid = (GridView) findViewById(R.id.tabs_grid);
        mTabsGridAdapter = new TabGridAdapter<>(this);
        mTabsGrid.setAdapter(mTabsGridAdapter);
        mTabsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Picking a grid tab highlights it, closes the grid and moves the pager to the
                // same index.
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
            // Highlights the tab of the current page; this is skipped while the grid has no tabs,
            // as before a menu is bound.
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
        CommonUtils.lightBottomTab(this, Container.AFFAIR);
    }
    
    /**
     * Called twice per update: once with cached data, and again after the network menus are saved.
     */
    private synchronized void loadMenu() {
        List<MenuDomain> menus = DataDao.getInstance().getMenus();
        if (menus != null) {
            if (menus.size() > 0) {
                // Index 0 of the stored list is taken as the affair menu. An empty list skips the
                // binding but still colours the tab and reads the current child below.
                MenuDomain affairMenu = menus.get(0);
                // menu参数为事务的menu
                mAdapter.setMenu(affairMenu);
                mTabsGridAdapter.setMenu(affairMenu);
                // 所有页面都不销毁
                mViewPager.setOffscreenPageLimit(mAdapter.getCount());
                mTabIndicator.notifyDataSetChanged();
                // With three tabs or fewer the drop-down arrow is hidden; nothing in this class
                // shows it again.
                if (mAdapter.getCount() <= 3) {
                    findViewById(R.id.tab_arrows).setVisibility(View.GONE);
                }
            }
            // 更改tab标题的颜色
            mTabIndicator.setItemTextColor(R.color.main_color, mViewPager.getCurrentItem());
            if (mAdapter.getMenu() != null) {
                // The child at the current pager index becomes mCurentMenu, and its page is loaded
                // with true and no callback.
                mCurentMenu = mAdapter.getMenu().getChild().get(getCurrentIndex());
                if (mCurentMenu != null) {
                    mAdapter.loadData(TabAffair.this, mViewPager.getCurrentItem(), true, mCurentMenu, null);
                }
            }
            
        }
    }
    
    private int getCurrentIndex() {
        return mViewPager.getCurrentItem();
    }

    @Deprecated
    private void updateToken() {
        // The progress dialog is hidden in onPostExecute on either result.
        showProgressDialog(R.string.loading, false, null);
        startTask(new AsyncTask<Object, Object, Result>() {
            
            @Override
            protected Result doInBackground(Object... objects) {
                LoginEntry entry = new LoginEntry();
                return NetAccess.login(entry.toBasicNameValuePair());
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                hideProgressDialog();
                // On success the token is stored before the menu request; a failed login shows a
                // generic error and leaves the pages empty.
                if (result.isSuccess()) {
                    // success
                    String token = (String)result.getData();
                    Global.setSpString("token", token);
                    updateMenu();
                } else {
                    showToast(R.string.uncaught_error);
                }
            }
        });
    }
    
    private void updateMenu() {
        // Cached menus are shown first, so the pages are filled while the network request runs.
        loadMenu();
        showProgressDialog(R.string.update_menu, true, null);
        GetMenuEntry entry = new GetMenuEntry();
        // The request sends pid 0; a successful list replaces the cached menus and is rendered by
        // a second loadMenu.
        entry.setPid(0);
        netAccess(Method.menu, entry.toBasicNameValuePair(), true, MenuDomain.class, new Callback() {
            @Override
            public void call(Object[] values) {
                Result result = (Result) values[0];
                if (result.isDataSuccess()) {
                    @SuppressWarnings("unchecked")
                    List<MenuDomain> list = (List<MenuDomain>) result.getData();
                    DataDao.getInstance().saveMenu(list);
                    loadMenu();
                } else {
                    showToast(R.string.update_menu_failed);
                }
                // Hidden on both outcomes; on failure the cached menus rendered earlier stay in
                // place.
                hideProgressDialog();
            }
        });
    }
    
    private void updateMenuId() {
        if (mAdapter.getMenu() != null) {
            // Keeps mCurentMenu in line with the pager index when the page changes.
            mCurentMenu = mAdapter.getMenu().getChild().get(getCurrentIndex());
        }
    }
    
    private synchronized void loadData() {
        // Any running refresh is ended first, so the new one starts from idle.
        if (mPullToRefreshView.isRefreshing()) {
            mPullToRefreshView.onRefreshComplete();
        }
        // The page is marked loaded before refreshing, so returning to it later does not load it
        // again; setRefreshing then puts the view into its refreshing state.
        getMenu(getCurrentIndex()).setIsLoaded(true);
        mPullToRefreshView.setRefreshing();
    }

    /**
     * Requires a bound menu; children are indexed in the same order as the pager pages.
     */
    private MenuDomain getMenu(int pageIndex) {
        List<MenuDomain> children = mAdapter.getMenu().getChild();
        return children.get(pageIndex);
    }
    
    private ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {
            // Highlights the selected tab title and resets the scroll, so the new page starts at
            // its top.
            mTabIndicator.setItemTextColor(R.color.main_color, position);
            mPullToRefreshView.getRefreshableView().scrollTo(0, 0); //scroll to the top!
            // Must run before loadData, so a refresh started here uses the newly selected page's
            // menu.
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
