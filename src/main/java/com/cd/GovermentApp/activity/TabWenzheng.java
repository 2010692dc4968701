/*
 * An activity shows a tabbed pager of sub-menus inside a pull-to-refresh scroll view. The
 * sub-menus are the children of the fourth entry in the menus DataDao returns. onCreate builds the
 * views, then loadMenu hands that menu to the pager adapter and the tab grid, and a post to the
 * pager defers the first loadData. currentMenu follows the selected page's child menu; pull-down
 * reloads that page and pull-up appends to it through the pager adapter. Each child's loaded flag
 * decides whether a page reloads directly or starts a refresh, and an arrow-toggled grid lets the
 * user jump to any tab.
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
import com.cd.GovermentApp.adapter.TabGridAdapter;
import com.cd.GovermentApp.adapter.WenzhengPagerAdapter;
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

public class TabWenzheng extends Base {

    private PagerSlidingTabStrip mTabIndicator;
    private ViewPager mViewPager;
    private WenzhengPagerAdapter mAdapter;
    private int mLastIndex;
    private PullToRefreshScrollView mPullToRefreshView;
    /**
     * Child menu of the selected page. It stays null when loadMenu finds no more than three menus,
     * and then both pull handlers do nothing.
     */
    private MenuDomain currentMenu;
    private TabGridAdapter mTabsGridAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wenzheng);
        initGlobal();
        initView();
        loadMenu();
        // 页面 fragment 的视图在 onStart 之后才创建，首次加载排到那之后
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
        handleKitKat = false;
        // With no connectivity a dialog offers the system network settings; startup carries on
        // either way.
        if (!InternetUtil.hasInternet()) {
            showTimeOutDialog(R.string.no_network, new Callback() {
                @Override
                public void call(Object... objects) {
                    systemSetNetwork();
                }
            });
        }
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mAdapter = new WenzhengPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabIndicator.setViewPager(mViewPager);
        mTabIndicator.setOnPageChangeListener(mPagerChangeListener);
        mPullToRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (currentMenu != null) {
                    // Reloads the whole current page; the callback ends the refresh animation once
                    // the adapter finishes.
                    mAdapter.loadData(TabWenzheng.this, getCurrentIndex(), false, currentMenu, new Callback() {
                        @Override
                        public void call(Object... objects) {
                            mPullToRefreshView.onRefreshComplete();
                        }
                    });
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (currentMenu != null) {
                    // Appends more items to the current page rather than replacing them.
                    mAdapter.addData(TabWenzheng.this, getCurrentIndex(), currentMenu, new Callback() {
                        @Override
                        public void call(Object... objects) {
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
        // Touching the open grid panel consumes the event and hides the panel.
        findViewById(R.id.tabs_layout).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showGridTabs(false);
                return true;
            }
        });
        GridView mTabsGrid = (GridView) findViewById(R.id.tabs_grid);
        mTabsGridAdapter = new TabGridAdapter<>(this);
        mTabsGrid.setAdapter(mTabsGridAdapter);
        mTabsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos,
                                    long arg3) {
                // Switching the pager here fires onPageSelected, which updates currentMenu and
                // loads the page if it was never loaded.
                mTabsGridAdapter.setSelectedTab(pos);

                showGridTabs(false);
                mViewPager.setCurrentItem(pos);
            }

        });
    }

    private void showGridTabs(boolean isShow) {
        if (isShow) {
            findViewById(R.id.tabs_layout).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.tab_arrows)).setImageResource(R.drawable.arrow_down);
            // The grid has items only after loadMenu set a menu, so the selection sync is skipped
            // otherwise.
            if (mTabsGridAdapter.getCount() > 0) {
                mTabsGridAdapter
                        .setSelectedTab(mViewPager.getCurrentItem());
            }
        } else {
            findViewById(R.id.tabs_layout).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.tab_arrows)).setImageResource(R.drawable.arrow_down);
        }
    }

    private void loadMenu() {
        List<MenuDomain> children = DataDao.getInstance().getMenus();
        // Index 3 is the fourth menu. With three or fewer menus no adapter gets a menu, and
        // loadData and updateMenuId return early because getMenu() stays null.
        if (children.size() > 3) {
            MenuDomain menu = children.get(3);
            mAdapter.setMenu(menu);
            mTabsGridAdapter.setMenu(menu);
            mTabIndicator.notifyDataSetChanged();
            // Keeps every page alive offscreen; for example, with 5 tabs, 4 neighbouring pages are
            // retained.
            mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
            // With three or fewer tabs they all fit in the strip, so the grid arrow is hidden.
            if (mAdapter.getCount() <= 3) {
                findViewById(R.id.tab_arrows).setVisibility(View.GONE);
            }
        }
        // Highlights the current tab's text at start, since onPageSelected does not fire for the
        // initial page.
        mTabIndicator.setItemTextColor(R.color.main_color, mViewPager.getCurrentItem());
        updateMenuId();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.lightBottomTab(this, Container.WENZHENG);
    }


    /**
     * viewpage适配器数据设置
     */
    private void loadData() {
        // Ends any refresh still in progress before starting a new load.
        if (mPullToRefreshView.isRefreshing()) {
            mPullToRefreshView.onRefreshComplete();
        }
        if (mAdapter.getMenu() == null) {
            return;
        }
        // A page loaded before is reloaded directly with no callback. A new page is marked loaded
        // first, and the view is put into its refreshing state instead of loading here.
        if (getMenu(getCurrentIndex()).isLoaded()) {
            mAdapter.loadData(this, getCurrentIndex(), false, currentMenu, null);
        } else {
            getMenu(getCurrentIndex()).setIsLoaded(true);
            mPullToRefreshView.setRefreshing();
        }
    }

    /**
     * 刷新当前菜单
     */
    private void updateMenuId() {
        // Picks the child at the pager's current index, which relies on the adapter having one
        // page per child.
        if (mAdapter.getMenu() != null)
            currentMenu = mAdapter.getMenu().getChild().get(getCurrentIndex());
    }

    /**
     * 通过index获取MenuDomain
     */
    private MenuDomain getMenu(int i) {
        // Throws if the adapter has no menu or i is outside the child list; callers check the menu
        // first.
        List<MenuDomain> children = mAdapter.getMenu().getChild();
        return children.get(i);
    }

    /**
     * 获取当前页位置
     */
    public int getCurrentIndex() {
        return mViewPager.getCurrentItem();
    }

    private ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            mTabIndicator.setItemTextColor(R.color.main_color, i);
            updateMenuId();
            // Only pages never loaded trigger loadData; a revisited page keeps its content until
            // the user pulls.
            if (!TabWenzheng.this.getMenu(i).isLoaded()) {
                loadData();
            }
            mLastIndex = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
}
