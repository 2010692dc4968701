/*
 * Shows a paged list of articles for one menu column, fetched through Base.netAccess and drawn by
 * one of three adapters chosen from the column's view type. loadData clears the shared
 * GetArticlesEntry and fetches with addList false, so the adapter's rows are replaced. addData
 * advances the page and fetches with addList true, so the rows are appended. loadData must run
 * before addData, because it creates getArticlesEntry. The entry's busy flag is set before each
 * request and cleared in every response callback, so addData starts no second request while one is
 * pending. An image carousel is built in initView but starts hidden.
 */
package com.cd.GovermentApp.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.activity.PublicLeaderDetail;
import com.cd.GovermentApp.adapter.AffairListAdapter;
import com.cd.GovermentApp.adapter.ImageAdAdapter;
import com.cd.GovermentApp.adapter.PublicLeaderListAdapter;
import com.cd.GovermentApp.adapter.PublicListAdapter;
import com.cd.GovermentApp.domain.ArticleDomainForLeader;
import com.cd.GovermentApp.domain.ArticleDomainForList;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.ArticlesDomain1;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.domain.enumerator.ViewType;
import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.entry.GetArticlesEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.ui.imageindicator.AutoPlayManager;
import com.cd.GovermentApp.support.core.ui.imageindicator.ImageIndicatorView;
import com.cd.GovermentApp.support.core.ui.viewpager.LoopViewPager;
import com.cd.GovermentApp.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PublicFragment extends FragmentBase {

	/**
	 * Adapter for view types other than LIST and "list-pic". It is created on the first successful
	 * response and reused after that.
	 */
	private PublicListAdapter<ArticleDomainForList> mListAdapter;
	private ListView mListView;
	private ImageIndicatorView imageIndicatorView;
	private ImageAdAdapter mImageAdapter;
	/**
	 * Articles behind the carousel, indexed by pager position; the item-change listener and the
	 * image click listener read it.
	 */
	private List<ArticlesDomain> mForceListData;

	/**
	 * Adapter used when the column's view type equals ViewType.LIST.
	 */
	private AffairListAdapter<ArticlesDomain1> mListListAdapter;

	/**
	 * Adapter for "list-pic" columns; tapping one of its rows opens PublicLeaderDetail.
	 */
	private PublicLeaderListAdapter<ArticleDomainForLeader> mLeaderListAdapter;

	/**
	 * Id of the last column requested; it is passed to setMenuId when mListAdapter is first
	 * created.
	 */
	private int listId;

	private GetArticlesEntry getArticlesEntry;

	/**
	 * Written by loadNormalListData before it sends the request and read in its callback to choose
	 * how to cast the result.
	 */
	private boolean isList;

	private static final String LIST_PIC = "list-pic";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Reuses a root that is already inflated, so initView and its listeners run once per root
		// view and the adapters keep their rows.
		if (mRootView != null) {
		} else {
			mRootView = inflater.inflate(R.layout.page_public, null);
			initView(getBase().getPicasso());
		}

		return mRootView;
	}

	public void initView(Picasso picasso) {
		mListView = (ListView) findViewById(R.id.public_list);

		imageIndicatorView = (ImageIndicatorView) findViewById(R.id.image_indicator);
		// The two interval arguments are 2000 and 4000 milliseconds.
		AutoPlayManager autoPlayManager = new AutoPlayManager(imageIndicatorView);
		autoPlayManager.setBroadcastEnable(true);
		autoPlayManager.setBroadcastTimeIntevel(2 * 1000, 4 * 1000);
		autoPlayManager.loop();
		mImageAdapter = new ImageAdAdapter(getActivity(), picasso);
		imageIndicatorView.setAdapter(mImageAdapter);
		imageIndicatorView.show();

		imageIndicatorView
				.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {

					@Override
					public void onPosition(int pos, int count) {
						synchronized (this) {
							// Captions the current slide with the title of the article at the same
							// position, so mForceListData must hold at least count entries.
							imageIndicatorView
									.setIndicatorText((mForceListData.get(pos))
											.getTitle());
						}
					}
				});
		imageIndicatorView.setOnClickListener(mClickListener);
		imageIndicatorView.setVisibility(View.GONE);

		mListView.setFocusable(false);

	}

	/**
	 * Appends the next page. Calls made while a request is still pending are dropped, so the page
	 * number advances once per completed load.
	 */
	public void addData(Base base, MenuDomain column, Callback callback) {
		if (!getArticlesEntry.isBusy()) {
			getArticlesEntry.addPage();
			loadArticles(base, column, callback, true);
		}
	}

	/**
	 * Restarts from the first page: clear wipes the entry's earlier state, and addList false makes
	 * the response replace the rows.
	 */
	public void loadData(Base base, boolean showDialog, MenuDomain column,
			Callback callback) {
		if (showDialog) {
			base.showProgressDialog(R.string.loading, true, null);
		}
		if (getArticlesEntry == null) {
			getArticlesEntry = new GetArticlesEntry();
		}
		getArticlesEntry.clear();
		loadArticles(base, column, callback, false);
	}

	private void loadArticles(Base base, MenuDomain column, Callback callback,
			boolean addList) {
		listId = column.getId();
		String viewType = column.getView();
		getArticlesEntry.setList_id(listId);
		getArticlesEntry.setView(viewType);
		// Cleared only inside the response callbacks, which makes it the gate that addData tests.
		getArticlesEntry.setBusy(true);
		if (LIST_PIC.equals(column.getView())) {
			loadPicList(base, addList, callback);
		} else {
			loadNormalListData(base, addList, viewType, callback);
		}
	}

	private void loadPicList(final Base base, final boolean addList,
			final Callback callback) {
		base.netAccess(Method.articles, getArticlesEntry.toBasicNameValuePair(),
				true, ArticleDomainForLeader.class, new Callback() {

					@SuppressWarnings("unchecked")
					@Override
					public void call(Object[] values) {
						Result result = (Result) values[0];
						// Data with rows updates the list, and data with no rows shows the failure
						// toast. A success without data while appending shows "have_no_more"; for
						// example, asking for a page beyond the last gives that toast. Any other
						// case shows the failure toast.
						if (result.isDataSuccess()) {
							List<ArticleDomainForLeader> publicArticleDomain = (List<ArticleDomainForLeader>) result
									.getData();
							if (publicArticleDomain.size() > 0) {
								updateLeaderListView(base, publicArticleDomain,
										addList);
							} else {
								base.showToast(R.string.get_articles_failed);
							}

						} else if (result.isSuccess() && addList) {
							base.showToast(R.string.have_no_more);
						} else {
							base.showToast(R.string.get_articles_failed);
						}
						// Runs after every branch: it hides the dialog, releases the busy flag so
						// addData works again, and then notifies the caller.
						base.hideProgressDialog();
						getArticlesEntry.setBusy(false);
						if (callback != null) {
							callback.call();
						}

					}

				});
	}

	private void loadNormalListData(final Base base, final boolean addList,
			final String viewType, final Callback callback) {
		// The class handed to netAccess for parsing: ArticleDomainForList by default,
		// ArticlesDomain1 for LIST columns.
		Class<? extends DomainObject> tClass = ArticleDomainForList.class;
		isList = false;
		if (ViewType.LIST.getType().equals(viewType)) {
			tClass = ArticlesDomain1.class;
			isList = true;
		}
		base.netAccess(Method.articles, getArticlesEntry.toBasicNameValuePair(),
				true, tClass, new Callback() {

					@SuppressWarnings("unchecked")
					@Override
					public void call(Object[] values) {
						Result result = (Result) values[0];
						if (result.isDataSuccess()) {
							if (isList) {
								List<ArticlesDomain1> publicArticleDomain = (List<ArticlesDomain1>) result
										.getData();
								// The adapter and its click handler are set up only once; later
								// responses only replace or append rows.
								if (mListListAdapter == null) {
									mListListAdapter = new AffairListAdapter<ArticlesDomain1>(
											base, base.getPicasso(), true);
									mListView
											.setAdapter(mListListAdapter);
									mListView
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int position,
														long id) {
													ArticlesDomain resultItem = (ArticlesDomain) mListListAdapter
															.getItem(position);
													// Opens the article detail using the tapped item's
													// class id and id.
													CommonUtils
															.toArticleDetailView(
																	base,
																	resultItem
																			.getClassid(),
																	resultItem
																			.getId());
												}
											});
								}
								mListView
										.setDividerHeight(0);
								if (addList) {
									mListListAdapter
											.addList(publicArticleDomain);
								} else {
									mListListAdapter.setList(publicArticleDomain);
								}
							} else {
								// The adapter keeps the viewType of the response that created it,
								// even if later columns differ.
								if (mListAdapter == null) {
									mListAdapter = new PublicListAdapter<ArticleDomainForList>(
											getBase(), base.getPicasso(),
											viewType);
									mListAdapter.setMenuId(listId);
									mListView.setAdapter(mListAdapter);
								}
								List<ArticleDomainForList> publicArticleDomain = (List<ArticleDomainForList>) result
										.getData();
								// An empty page leaves the adapter unchanged and shows the failure
								// toast.
								if (publicArticleDomain.size() > 0) {
									if (addList) {
										mListAdapter.addList(publicArticleDomain);
									} else {
										mListAdapter.setList(publicArticleDomain);
									}
								} else {
									base.showToast(R.string.get_articles_failed);
								}
							}
						} else if (result.isSuccess() && addList) {
							base.showToast(R.string.have_no_more);
						} else {
							base.showToast(R.string.get_articles_failed);
						}
						base.hideProgressDialog();
						getArticlesEntry.setBusy(false);
						if (callback != null) {
							callback.call();
						}

					}

				});
	}

	/**
	 * The first call puts the leader adapter on the shared mListView, replacing any adapter set
	 * there before; each call then sets or appends rows.
	 */
	private void updateLeaderListView(Base base,
			List<ArticleDomainForLeader> publicArticleDomain, boolean addList) {
		if (mLeaderListAdapter == null) {
			mLeaderListAdapter = new PublicLeaderListAdapter<ArticleDomainForLeader>(
					base, base.getPicasso());
			mListView.setAdapter(mLeaderListAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ArticleDomainForLeader item = (ArticleDomainForLeader) mLeaderListAdapter
							.getItem(position);
					Bundle bundle = new Bundle();
					// The detail activity gets the whole tapped item under "extra_item".
					bundle.putSerializable("extra_item", item);
					toActivity(PublicLeaderDetail.class, bundle);

				}
			});
		}
		if (addList) {
			mLeaderListAdapter.addList(publicArticleDomain);
		} else {
			mLeaderListAdapter.setList(publicArticleDomain);
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Takes the first entry of getBznewpic from each article, so every article needs at least one
	 * picture.
	 */
	private void updateImageIndicator(List<ArticlesDomain> data) {
		ArrayList<String> arrayList = new ArrayList<String>();
		for (ArticlesDomain d : data) {
			arrayList.add(d.getBznewpic().get(0));
		}
		mImageAdapter.setList(arrayList);
		imageIndicatorView.show();
		// A looping pager wraps the adapter, so the wrapper must also be told that the data
		// changed.
		if (imageIndicatorView.isLoopView()) {
			((LoopViewPager) imageIndicatorView.getViewPager())
					.getWrapPagerAdapter().notifyDataSetChanged();

		}
		mImageAdapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tag carries the slide's index into mForceListData.
				int index = (Integer) view.getTag();
				Bundle bundle = new Bundle();
				bundle.putSerializable("id", mForceListData.get(index)
						.getId());
				getBase().showToast("pos" + index);
			}
		});

	}

}
