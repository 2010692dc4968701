/*
 * Shows one leader's detail screen: a header built from the leader object passed in the intent,
 * and a tabbed ViewPager whose pages come from the article groups the articles request returns.
 * onCreate reads the extra, builds the header and pager shell, then loads the first page of
 * articles with a progress dialog. A full load, on first open or on pull-down, builds pages
 * through initPagerView: a profile page at index 0, list pages in the middle and an image grid
 * last. A pull-up load fetches the next page and appends it through updatePagerView, while
 * getArticlesEntry holds the paging and a busy flag shared by both paths.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.PublicLeaderDetailPageAdapter;
import com.cd.GovermentApp.adapter.PublicLeaderDetailPageGridAdapter;
import com.cd.GovermentApp.adapter.SimpleListAdapter;
import com.cd.GovermentApp.domain.ArticleDomainForLeader;
import com.cd.GovermentApp.domain.ArticleDomainForList;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.entry.GetArticlesEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.ui.PagerSlidingTabStrip;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshBase;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.support.core.utils.ViewUtil;
import com.cd.GovermentApp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开领导的个人详细信息
 */
public class PublicLeaderDetail extends Base {

	/**
	 * Intent extra key; its value must be a serializable ArticleDomainForLeader, read in
	 * initGlobal and used throughout initView.
	 */
	public static final String EXTRA_ITEM = "extra_item";

	private PullToRefreshScrollView mPullToRefreshView;
	/**
	 * Request parameters reused across loads; created lazily on the first loadData, advanced by
	 * addData on pull-up and cleared on pull-down, with a busy flag that blocks overlapping
	 * pull-up loads.
	 */
	private GetArticlesEntry getArticlesEntry;

	/**
	 * Flipped locally by the top-right button; updateFavoriteStatus also sets it and highlights
	 * that button.
	 */
	private boolean mIsFavorite;

	/**
	 * 具体领导的数据集
	 */
	private ArticleDomainForLeader mLeaderDetailExtra;

	private ViewPager mViewPager;
	private PagerSlidingTabStrip mTabIndicator;

	/**
	 * Holds one page view per group, addressed by group index plus one because page 0 is the
	 * profile page.
	 */
	private PublicLeaderDetailPageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader_detail);

		// Must run before initView, which reads mLeaderDetailExtra without a null check.
		initGlobal();

		initView();

		// true both shows the dialog and, on success, builds the pages from scratch instead of
		// appending to them.
		loadData(true);
	}

	@Override
	protected void initView() {
		super.initView();

		findViewById(R.id.top_title_img).setVisibility(View.VISIBLE);

		setTopBack(mClickListener);
		setTopBackText(R.string.back);

		setTopRight(mClickListener);
		findViewById(R.id.top_right_2).setVisibility(View.GONE);

		ImageView itemImg = (ImageView) findViewById(R.id.list_item_public_leader_image);
		TextView itemName = (TextView) findViewById(R.id.list_item_public_leader_title);
		TextView itemIntro = (TextView) findViewById(R.id.list_item_public_leader_intro);
		TextView itemPosition = (TextView) findViewById(R.id.list_item_public_leader_zw);

		itemName.setText(mLeaderDetailExtra.getName());
		itemIntro.setText(Html.fromHtml(mLeaderDetailExtra.getIntro()));
		itemPosition.setText(mLeaderDetailExtra.getExtra_data());

		// The intro is hidden in the header because initPagerView shows it on the profile page
		// instead.
		itemIntro.setVisibility(View.GONE);

		// Without an image URL the view keeps what the layout gives it; otherwise Picasso shows a
		// placeholder while loading and a broken-image drawable on error.
		if (!StringUtils.isEmpty(mLeaderDetailExtra.getClassimg())) {
			mPicasso.load(mLeaderDetailExtra.getClassimg())
					      .resizeDimen(R.dimen.thumb_image_size, R.dimen.thumb_image_size)
					      .centerInside()
					      .placeholder(R.drawable.default_image)
					      .error(R.drawable.default_image_crashed)
					      .into(itemImg);
		}

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mTabIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		// The adapter starts with the groups from the intent; initPagerView later passes it the
		// built page views and the fetched groups.
		mAdapter = new PublicLeaderDetailPageAdapter(this, mLeaderDetailExtra.getChild());
		mViewPager.setAdapter(mAdapter);
		mTabIndicator.setViewPager(mViewPager);

		mPullToRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Clears the shared request state before the full reload, which then rebuilds the
				// pages through initPagerView.
				getArticlesEntry.clear();
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				addData();
			}
		});
	}

	private void addData() {
		// Skipping while a request is in flight keeps the page number from advancing twice before
		// one response arrives.
		if (!getArticlesEntry.isBusy()) {
			getArticlesEntry.addPage();
			loadData(false);
		}
	}

	private void loadData(final boolean showDialog) {

		if (showDialog) {
			showProgressDialog(R.string.loading, true, null);
		}

		if (getArticlesEntry == null) {
			getArticlesEntry = new GetArticlesEntry();
		}

		// Set before the request and cleared in the callback on both success and failure, so a
		// failed load does not leave pull-up blocked.
		getArticlesEntry.setBusy(true);
		// View and list id are read from the current leader object, which each successful response
		// replaces.
		getArticlesEntry.setView(mLeaderDetailExtra.getView());
		getArticlesEntry.setList_id(mLeaderDetailExtra.getId());

		netAccess(Method.articles, getArticlesEntry.toBasicNameValuePair(),
				                 ArticleDomainForLeader.class, new Callback() {
					@Override
					public void call(Object[] values) {
						Result result = (Result) values[0];
						if (result.isDataSuccess()) {
							// The response replaces the leader object; after a pull-up it holds
							// only the new page's articles, which updatePagerView then appends to
							// the existing pages.
							mLeaderDetailExtra = (ArticleDomainForLeader) result.getData();

							// The flag that chose the dialog also picks rebuilding versus
							// appending.
							if (showDialog) {
								initPagerView();
							} else {
								updatePagerView();
							}

						} else {
							showToast(R.string.get_leader_info_failed);
						}
						// Cleanup runs whatever the outcome; the dialog is hidden even for pull-up
						// loads that showed none, and onRefreshComplete ends the pull indicator.
						hideProgressDialog();
						getArticlesEntry.setBusy(false);
						mPullToRefreshView.onRefreshComplete();
					}
				});
	}

	/**
	 * Pairs response group i with page i + 1 because of the profile page. The last group goes to
	 * the image grid and the others to list pages: with groups A, B, C, A and B extend pages 1 and
	 * 2 and C extends the grid on page 3. A page whose adapter is missing is left unchanged.
	 */
	private void updatePagerView() {
		List<ArticleDomainForList> dataList = mLeaderDetailExtra.getChild();
		int count = dataList.size();

		for (int i = 0; i < count; ++i) {
			View pageView = mAdapter.getView(i + 1);
			ArticleDomainForList item = dataList.get(i);

			if (i == count - 1) {
				GridView gv = (GridView) pageView.findViewById(R.id.page_public_leader_detail_grid);
				PublicLeaderDetailPageGridAdapter ga =
						(PublicLeaderDetailPageGridAdapter) gv.getAdapter();
				if (ga != null) {
					ga.addList(item.getChild());
					// The grid height is recomputed after new items, passing three columns and a
					// 10dp spacing converted to pixels.
					ViewUtil.fixGridViewHeight(gv, 3, ViewUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10));
				}
			} else {
				// List pages show titles only; the article objects are kept in the page's group so
				// clicks can find them.
				List<String> strList = new ArrayList<>();
				for (ArticlesDomain article : item.getChild()) {
					strList.add(article.getTitle());
				}
				ListView lv = (ListView) pageView.findViewById(R.id.page_public_leader_detail_list);
				SimpleListAdapter la = (SimpleListAdapter) lv.getAdapter();
				if (la != null) {
					// 点击按位置从该页的分组取文章，新加载的文章也要追加进去
					mAdapter.getItem(i + 1).getChild().addAll(item.getChild());
					la.addList(strList);
					ViewUtil.fixListViewHeight(lv);
				}
			}
		}
	}

	/**
	 * 初始化页面
	 */
	private void initPagerView() {
		// The limit equals the group count before the profile page is inserted, which keeps every
		// page alive; 3 groups give 4 pages, and a limit of 3 covers all of them from any
		// position.
		mViewPager.setOffscreenPageLimit(mLeaderDetailExtra.getChild().size());
		List<ArticleDomainForList> leaderList = mLeaderDetailExtra.getChild();

		ArticleDomainForList profile = new ArticleDomainForList();
		profile.setName(getString(R.string.personal_profile));
		// Inserting the profile at index 0 shifts every group by one, which is why the other
		// methods address groups as page i + 1.
		leaderList.add(0, profile);

		int i = 0;
		List<View> viewsList = new ArrayList<>();
		for (final ArticleDomainForList item : leaderList) {

			View pageView;
			// Layout is chosen by position: index 0 is the profile, the last index the image grid,
			// everything between a title list; an empty group also shows its null_text view.
			if (i == 0) {
				pageView = View.inflate(PublicLeaderDetail.this,
						                                R.layout.page_public_leader_detail_profile, null);
				TextView introView = (TextView) pageView.findViewById(R.id.leader_detail_intro);
				introView.setText(Html.fromHtml(mLeaderDetailExtra.getIntro()));
			} else if (i == leaderList.size() - 1) {
				pageView = View.inflate(PublicLeaderDetail.this,
						                                R.layout.page_public_leader_detail_images, null);
				initPageGridView(pageView, item);
				if (item.getChild().size() == 0) {
					pageView.findViewById(R.id.null_text).setVisibility(View.VISIBLE);
				}
			} else {
				pageView = View.inflate(PublicLeaderDetail.this,
						                                R.layout.page_public_leader_detail, null);
				initPageListView(pageView, item);
				if (item.getChild().size() == 0) {
					pageView.findViewById(R.id.null_text).setVisibility(View.VISIBLE);
				}
			}
			viewsList.add(pageView);
			++i;
		}

		// Hands the pages and their groups to the adapter and refreshes the tab titles, now headed
		// by the profile name.
		mAdapter.addViews(viewsList, leaderList);
		mTabIndicator.notifyDataSetChanged();

		mTabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mTabIndicator.setItemTextColor(R.color.main_color, position);

				View view = mAdapter.getView(position);
				// Positions are fixed here: 1 and 2 are resized as list pages and 3 as the grid,
				// which fits the three-group layout; each page is resized when it is shown.
				switch (position) {
					case 1:
					case 2:
						ListView lv = (ListView) view.findViewById(R.id.page_public_leader_detail_list);
						ViewUtil.fixListViewHeight(lv);
						break;
					case 3:
						GridView gv = (GridView) view.findViewById(R.id.page_public_leader_detail_grid);
						ViewUtil.fixGridViewHeight(gv, 3,
								                                  ViewUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10));
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Fills a list page with the titles of item's articles. The click handler indexes
	 * item.getChild() by row position, so titles and articles must stay in the same order and
	 * appends must go to both, as updatePagerView does.
	 */
	private void initPageListView(View pageView, final ArticleDomainForList item) {
		ListView listView = (ListView) pageView.findViewById(R.id.page_public_leader_detail_list);
		SimpleListAdapter adapter = new SimpleListAdapter(this);
		listView.setAdapter(adapter);

		List<String> strList = new ArrayList<>();
		for (ArticlesDomain article : item.getChild()) {
			strList.add(article.getTitle());
		}
		adapter.setList(strList);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArticlesDomain domain = item.getChild().get(position);
				CommonUtils.toArticleDetailView(PublicLeaderDetail.this,
						                               domain.getClassid(), domain.getId());
			}
		});
	}

	/**
	 * The grid adapter gets item's articles directly, so a click position maps straight into
	 * item.getChild().
	 */
	private void initPageGridView(View pageView, final ArticleDomainForList item) {
		GridView gridView = (GridView) pageView.findViewById(R.id.page_public_leader_detail_grid);
		PublicLeaderDetailPageGridAdapter adapter =
				new PublicLeaderDetailPageGridAdapter(this, getPicasso());
		gridView.setAdapter(adapter);
		adapter.setList(item.getChild());

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArticlesDomain domain = item.getChild().get(position);
				CommonUtils.toArticleDetailView(PublicLeaderDetail.this,
						                               domain.getClassid(), domain.getId());
			}
		});
	}

	@Override
	protected void initGlobal() {
		super.initGlobal();
		// A missing extra yields null here, and initView then fails on its first use of it.
		mLeaderDetailExtra = (ArticleDomainForLeader) getIntent().getSerializableExtra(EXTRA_ITEM);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.top_back:
					finishActivity();
					break;
				case R.id.top_right:
					// Flips the local flag and shows a loading dialog.
					mIsFavorite = !mIsFavorite;
					showProgressDialog(R.string.loading, false, null);
					break;
				case R.id.top_right_2:
					CommonUtils.share(PublicLeaderDetail.this,
							                  mLeaderDetailExtra.getIntro(),
							                  mLeaderDetailExtra.getIntro(),
							                  mLeaderDetailExtra.getClassimg(),
							                  mLeaderDetailExtra.getClassimg());
					break;
			}
		}
	};

	private void updateFavoriteStatus(boolean isFavorite) {
		mIsFavorite = isFavorite;
		// Highlights the top-right button to match the new state.
		ViewUtil.viewHighlighted(findViewById(R.id.top_right), false, mIsFavorite);
	}
}
