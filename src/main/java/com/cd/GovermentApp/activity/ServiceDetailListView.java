/*
 * Shows the child menus of a ServiceDomain, passed in the menu extra, as swipeable pages with a
 * tab strip. A grid lists all tabs so the user can jump to one directly. Page contents come from
 * ServiceDetailPagerAdapter. loadData asks it to fetch one menu and then marks that menu as
 * loaded, so later visits skip the fetch. Menu 0 is loaded in onCreate, after which the pager
 * moves to the pos extra; selecting a page whose menu is not yet loaded starts its load. The
 * pager, tab strip and grid share page indices, which are also indices into getChild_class().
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
import com.cd.GovermentApp.adapter.ServiceDetailPagerAdapter;
import com.cd.GovermentApp.adapter.TabGridAdapter;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.domain.ServiceDomain;
import com.cd.GovermentApp.entry.GetArticlesEntry;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.ui.PagerSlidingTabStrip;

/**
 * 政务服务部门二维列表view
 *
 */
public class ServiceDetailListView extends Base{

	public static final String EXTRA_MENU = "menu";
	public static final String EXTRA_POS = "pos";

	private PagerSlidingTabStrip mTabIndicator;
	private ViewPager mViewPager;
	private ServiceDetailPagerAdapter mAdapter;
	private TabGridAdapter mTabsGridAdapter;
	private GetArticlesEntry getArticlesEntry;

	private ServiceDomain serviceDomain;
	/**
	 * Page to show once the first load completes. It is 0 when the extra is absent.
	 */
	private int mPos;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail_list);
		initGlobal();
		initView();

		// Menu 0 is loaded first. Only in its callback does the pager jump to mPos, and only when
		// mPos is not 0.
		loadData(0,new Callback(){
			@Override
			public void call(Object[] values) {
				if(mPos != 0) {
					mViewPager.setCurrentItem(mPos);
				}
			}
		});
	}

	@Override
	protected void initGlobal(){
		super.initGlobal();
		handleKitKat = false;
		// The extra must be present, because initView reads its articles and child menus without a
		// null check.
		serviceDomain =(ServiceDomain) getIntent().getSerializableExtra(EXTRA_MENU);
		mPos = getIntent().getIntExtra(EXTRA_POS,0);
	}

	@Override
	protected void initView () {
		super.initView();
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mTabIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		// The adapter is built from the domain's articles and then given the child menus.
		mAdapter = new ServiceDetailPagerAdapter(this, getSupportFragmentManager(), serviceDomain.getArticles());
		mViewPager.setAdapter(mAdapter);
		mAdapter.setMenu(serviceDomain.getChild_class());

		// With three or fewer pages, the arrow that opens the tab grid is hidden.
		if(mAdapter.getCount() <= 3){
			findViewById(R.id.tab_arrows).setVisibility(View.GONE);
		}

		//设置临近页为n-1
		mViewPager.setOffscreenPageLimit(serviceDomain.getChild_class().size()-1);
		mTabIndicator.setViewPager(mViewPager);
		mTabIndicator.setOnPageChangeListener(mPagerChangeListener);
		initUpperTabs();

		hideProgressDialog();
	}

	private void initUpperTabs(){
		findViewById(R.id.tab_arrows).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showGridTabs(true);
			}
		});

		// Any touch on the open grid layout closes it and is consumed, so the touch goes no
		// further.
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
		mTabsGridAdapter.setMenu(serviceDomain.getChild_class());

		mTabsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Choosing a grid cell highlights it, closes the grid and moves the pager to the
				// same index.
				mTabsGridAdapter.setSelectedTab(i);
				showGridTabs(false);
				mViewPager.setCurrentItem(i);
			}
		});
	}

	private void showGridTabs(boolean isShow){
		if(isShow){
			findViewById(R.id.tabs_layout).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.tab_arrows)).setImageResource(R.drawable.arrow_down);
			// The highlight follows the current page, but only when the grid has cells to select.
			if(mTabsGridAdapter.getCount() > 0) {
				mTabsGridAdapter.setSelectedTab(mViewPager.getCurrentItem());
			}
		}else{
			findViewById(R.id.tabs_layout).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.tab_arrows)).setImageResource(R.drawable.arrow_down);
		}
	}

	private int getCurrentIndex(){
		return mViewPager.getCurrentItem();
	}

	/**
	 * The index must be within the child menu list; java.util.List.get throws for an out-of-range
	 * index.
	 */
	private MenuDomain getMenu(int index) {
		return serviceDomain.getChild_class().get(index);
	}

	/**
	 * The inner callback marks the menu as loaded before calling the caller's callback. A null
	 * callback is skipped.
	 */
	private void loadData(final int index, final Callback callback) {
		mAdapter.loadData(ServiceDetailListView.this,getCurrentIndex(),false,getMenu(index), new Callback(){
			@Override
			public void call(Object[] values) {
				getMenu(index).setIsLoaded(true);
				if(callback != null){
					callback.call();
				}
			}
		});
	}

	private ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageSelected(final int i) {
			mTabIndicator.setItemTextColor(R.color.main_color,i);

			// A page's menu loads only on its first selection. isLoaded is set in loadData's
			// callback, so reselecting the page before the reply arrives requests it again.
			if(!getMenu(i).isLoaded()){
				loadData(i,null);
			}
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	};

}
