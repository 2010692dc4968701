/*
 * Shows a section's articles as a list under an auto-playing picture banner of its featured
 * ("force") articles, and loads both from one articles request. loadData resets the request entry
 * and replaces the list, while addData moves on one page and appends; addData needs loadData to
 * have run first, because loadData creates getArticlesEntry. loadArticles keeps the entry busy
 * until the reply arrives, so addData skips page requests that would overlap. Each reply with data
 * rebuilds the banner through updateImageIndicator and fills the list through updateListView. Both
 * the list rows and the banner pages open the article detail view by class id and article id.
 */
package com.cd.GovermentApp.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.adapter.AffairListAdapter;
import com.cd.GovermentApp.adapter.ImageAdAdapter;
import com.cd.GovermentApp.domain.AffairDomain;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.entry.GetArticlesEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.ui.imageindicator.AutoPlayManager;
import com.cd.GovermentApp.support.core.ui.imageindicator.ImageIndicatorView;
import com.cd.GovermentApp.support.core.ui.viewpager.LoopViewPager;
import com.cd.GovermentApp.support.core.utils.ViewUtil;
import com.cd.GovermentApp.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AffairFragment extends FragmentBase {

	/**
	 * Id of the menu section last requested; loadArticles copies it into the request entry on
	 * every load.
	 */
	private Integer listId;

	/**
	 * Holds the paging and section parameters for the articles request; it stays null until the
	 * first loadData call, and its busy flag blocks addData while a request is pending.
	 */
	private GetArticlesEntry getArticlesEntry;
	private AffairListAdapter mListAdapter;
	private ListView mListView;

	private ImageIndicatorView imageIndicatorView;
	/**
	 * Force articles that have a banner picture, in the same order as the images given to
	 * mImageAdapter; the caption listener and the banner click listener both index into it.
	 */
	private List<ArticlesDomain> mForceListData;
	private ImageAdAdapter mImageAdapter;
	private AutoPlayManager mAutoPlayManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The inflated view is kept across view recreation, so initView and its listeners run only
		// once per fragment instance.
		if (null != mRootView) {
			return mRootView;
		}
		mRootView = inflater.inflate(R.layout.page_affair, null);
		initView(getBase().getPicasso());
		return mRootView;
	}

	public void initView(Picasso picasso) {
		mListView = (ListView) findViewById(R.id.affair_list);
		mListAdapter = new AffairListAdapter(getBase(), picasso);
		mListView.setAdapter(mListAdapter);
		imageIndicatorView = (ImageIndicatorView) findViewById(R.id.image_indicator);

		mImageAdapter = new ImageAdAdapter(getActivity(), picasso);
		imageIndicatorView.setAdapter(mImageAdapter);
		imageIndicatorView.show();
		imageIndicatorView.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {

			@Override
			public void onPosition(int position, int totalCount) {
				synchronized (this) {
					// The banner caption comes from mForceListData, which holds the force articles
					// in the order of their banner images.
					imageIndicatorView.setIndicatorText(mForceListData.get(position).getTitle());
				}
			}
		});

		// banner height at a 16:9 ratio of the screen width
		ViewUtil.resizeView(imageIndicatorView, -1, (int) (0.5625f * ViewUtil.getScreenWidth()));

		// The list is not focusable, and after each update fixListViewHeight sizes it to its
		// contents.
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArticlesDomain ad = (ArticlesDomain) mListAdapter.getItem(position);
				CommonUtils.toArticleDetailView(getBase(), ad.getClassid(), ad.getId());
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The manager exists only after the first reply with data, hence the null check before
		// stopping auto-play.
		if (mAutoPlayManager != null) {
			mAutoPlayManager.setBroadcastEnable(false);
		}
	}

	public void addData(Base base, MenuDomain menuDomain, Callback callback) {
		// Calls made while a request is pending are dropped, so the page number cannot move on
		// twice for one load.
		if (!getArticlesEntry.isBusy()) {
			getArticlesEntry.addPage();
			loadArticles(base, menuDomain, callback, true);
		}
	}

	public void loadData(Base base, boolean showDialog, MenuDomain menuDomain,
			Callback callback) {
		if (showDialog) {
			base.showProgressDialog(R.string.loading, true, null);
		}
		if (getArticlesEntry == null) {
			getArticlesEntry = new GetArticlesEntry();
		}
		// The entry is reset before the request, and addList false makes the reply replace the
		// list rather than extend it.
		getArticlesEntry.clear();
		loadArticles(base, menuDomain, callback, false);
	}

	private void loadArticles(final Base base, MenuDomain menuDomain,
			final Callback callback, final boolean addList) {

		// The menu is read on every load, so each request goes to whichever section the caller
		// passes.
		listId = menuDomain.getId();
		getArticlesEntry.setList_id(listId);
		getArticlesEntry.setBusy(true);
		base.netAccess(Method.articles, getArticlesEntry.toBasicNameValuePair(), AffairDomain.class,
				new Callback() {

					@Override
					public void call(Object[] values) {
						Result r = (Result) values[0];
						// A reply with data updates banner and list; a success without data while
						// paging means there are no more pages; anything else counts as a failure.
						// The dialog is hidden, busy is cleared and the caller's callback runs in
						// all three cases.
						if (r.isDataSuccess()) {
							AffairDomain affair = (AffairDomain) r.getData();
							// This is the raw force list; updateImageIndicator replaces it at once
							// with the filtered list.
							mForceListData = affair.getForce();
							updateImageIndicator(mForceListData);
							updateListView(affair.getArticles(), addList);
						} else if (r.isSuccess() && addList == true) {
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

	private void updateListView(List<ArticlesDomain> list, boolean add) {
		// Nothing happens before initView has created the adapter; the height fix runs after every
		// change so the list follows its new item count.
		if (mListAdapter != null) {
			if (add) {
				mListAdapter.addList(list);
			} else {
				mListAdapter.setList(list);
			}
			ViewUtil.fixListViewHeight(mListView);
		}
	}

	private void updateImageIndicator(List<ArticlesDomain> force) {
		ArrayList<String> images = new ArrayList<String>();
		List<ArticlesDomain> shown = new ArrayList<ArticlesDomain>();

		// Each force article contributes at most its first picture; a null list from getBznewpic
		// would throw here. Only the articles with a picture stay in mForceListData, so an image's
		// position is its article's index.
		for (ArticlesDomain a : force) {
			List<String> li = a.getBznewpic();
			if (li.size() > 0) {
				images.add(li.get(0));
				shown.add(a);
			}
		}
		mForceListData = shown;
		if (mImageAdapter != null) {
			mImageAdapter.setList(images);
			// One AutoPlayManager for the fragment: each update restarts its loop 2 s later with a
			// 5000 ms interval, and onDestroy stops it.
			if (mAutoPlayManager == null) {
				mAutoPlayManager = new AutoPlayManager(imageIndicatorView);
				mAutoPlayManager.setBroadcastEnable(true);
				mAutoPlayManager.setBroadcastTimeIntevel(0, 5000);
			}
			// The Handler binds to the thread running this reply, and mAutoPlayManager is already
			// set by the time the post fires because it is created just above.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mAutoPlayManager.loop();
				}
			}, 2000);
			imageIndicatorView.show();
			// With a looping pager, the wrapping adapter must also be told about the new pages so
			// that its page count matches the new image list.
			if (imageIndicatorView.isLoopView()) {
				((LoopViewPager) imageIndicatorView.getViewPager()).getWrapPagerAdapter().notifyDataSetChanged();
			}

			mImageAdapter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The clicked view's tag is read as an Integer index into mForceListData; for
					// example, tag 2 opens the third force article that had a picture.
					int i = (Integer) v.getTag();
					ArticlesDomain ad = mForceListData.get(i);
					CommonUtils.toArticleDetailView(getBase(), ad.getClassid(), ad.getId());
				}
			});

		}
	}

}
