/*
 * Shows the content for one menu item, either as a web page or as a list of articles. loadData
 * routes on the item's view type. WEB_THIRD loads the item's extra_data URL into the WebView. Any
 * other type hides the web area and fetches the articles once. LIST (also used when the type is
 * empty) fills an AffairListAdapter, and other types fill a QueryDetailListAdapter. loadedData
 * stops repeat fetches. It is set as soon as a request is sent and cleared only when that request
 * fails. onCreateView inflates once and starts the first load with mMenuDomain, so setMenuDomains
 * must run before the view is created.
 */
package com.cd.GovermentApp.activity.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.adapter.AffairListAdapter;
import com.cd.GovermentApp.adapter.QueryDetailListAdapter;
import com.cd.GovermentApp.domain.ArticleDomainForList;
import com.cd.GovermentApp.domain.ArticleDomainForService;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.ArticlesDomain1;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.domain.enumerator.ViewType;
import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.entry.GetArticlesEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.support.core.utils.ViewUtil;
import com.cd.GovermentApp.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class QueryDetailListFragment extends FragmentBase {

	private QueryDetailListAdapter<ArticleDomainForList> mListAdapter;
	private ListView mListView;

	private AffairListAdapter<ArticlesDomain1> mListListAdapter;

	private int listId;

	private GetArticlesEntry getArticlesEntry;

	/**
	 * Set by setArticleForList; checkData only tests it for null.
	 */
	private ArticleDomainForService mArticleForList;

	/**
	 * True from the moment a list request is sent; while it is true, loadData returns at once.
	 */
	private boolean loadedData;

	private String viewType;

	private WebView webView;

	/**
	 * URL last loaded into the WebView; loadWebUrl skips a request for the same URL.
	 */
	private String oldUrl = "";

	private JsInterface mJSInterface;

	private boolean isList;

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (mRootView != null) {
		} else {
			mRootView = inflater.inflate(R.layout.page_service_detail_list,
					null);
			initView(getBase().getPicasso());
			// Loads only on first inflation, and only if no adapter exists yet or it is empty and
			// nothing was fetched. The root now exists, so loadData passes its root check.
			if (mListAdapter == null
					|| (mListAdapter.getCount() == 0 && !loadedData))
				loadData(getBase(), true, mMenuDomain, null);
		}

		return mRootView;
	}

	public void setArticleForList(ArticleDomainForService data) {
		this.mArticleForList = data;
	}

	public void initView(Picasso picasso) {
		mListView = (ListView) findViewById(R.id.page_service_detail_list);
		mListView.setFocusable(false);
		initWeb();
	}

	private void initWeb() {

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_progress);
		webView = (WebView) findViewById(R.id.web);

		WebViewClient mWebViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this same WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				findViewById(R.id.web_progress).setVisibility(View.GONE);
				findViewById(R.id.fit_layout).setVisibility(View.GONE);
				// Scrolls the finished page back to the top by loading a javascript: URL through
				// callJs.
				mJSInterface.callJs("javascript:window.scrollTo(0,0);");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Shows the error overlay; tapping it reloads failingUrl and hides the overlay.
				findViewById(R.id.fit_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.web_error_layout)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.fit_layout).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								webView.loadUrl(failingUrl);
								findViewById(R.id.web_error_layout)
										.setVisibility(View.GONE);
								findViewById(R.id.fit_layout).setVisibility(
										View.GONE);
							}
						});
			}
		};

		WebChromeClient mWebChromClient = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress above 95 counts as done. For example, 96 hides the bar, while 40 shows
				// it again if it was hidden.
				if (newProgress > 95) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
		};
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		mJSInterface = new JsInterface();
		// The bridge is exposed to page script under the name "JsInterface", and only on API 17 or
		// later, where script can reach only methods marked @JavascriptInterface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(mJSInterface, "JsInterface");
		}
		webView.setWebViewClient(mWebViewClient);
		webView.setWebChromeClient(mWebChromClient);

	}

	private void loadWebUrl(String url) {
		// Requests for the URL already shown are ignored. For a new URL, the view is scrolled to
		// the top again 2000 ms later, whether or not loading has finished.
		if (!url.equals(oldUrl)) {
			findViewById(R.id.web_root).setVisibility(View.VISIBLE);
			webView.loadUrl(url);
			webView.requestFocus();
			oldUrl = url;
			webView.postDelayed(new Runnable() {

				@Override
				public void run() {
					webView.scrollTo(0, 0);
				}
			}, 2000);
		}
	}

	/**
	 * Bridge object: the page script calls resize, and Java calls callJs to run script in the
	 * page.
	 */
	class JsInterface {

		@JavascriptInterface
		private void callJs(String js) {
			webView.loadUrl(String.format(js));
		}

		@JavascriptInterface
		public int jsCallJavaTest() {
			return 12;
		}

		@JavascriptInterface
		public void resize(final float height) {
			// Bridge methods run off the UI thread, so the view change is posted to it; the height
			// is cut down to an int.
			getBase().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					getBase().showToast("resize:" + height);
					ViewUtil.resizeView(webView, -1, (int) height);
				}
			});

		}

	}

	/**
	 * Synchronized, so the loadedData check and its later setting run under the fragment's lock.
	 */
	public synchronized void loadData(final Base base, boolean showDialog,
			final MenuDomain domain, final Callback callback) {
		if (loadedData) {
			return;
		}
		this.mMenuDomain = domain;

		// Web items return without calling back and without setting loadedData, so later calls
		// load again unless the URL is unchanged.
		if (ViewType.WEB_THIRD.getType().equals(domain.getView())) {
			if(webView != null){
				loadWebUrl(domain.getExtra_data());
			}
			return;
		}
		// With no view yet, the callback runs at once so the caller is not left waiting;
		// loadedData stays false, so onCreateView loads later.
		if(mRootView == null){
			if(callback != null){
				callback.call();
			}
			return;
		}

		findViewById(R.id.web_root).setVisibility(View.GONE);
		base.showProgressDialog(R.string.loading, true, null);
		if (getArticlesEntry == null) {
			getArticlesEntry = new GetArticlesEntry();
		}
		getArticlesEntry.clear();

		viewType = domain.getView();

		if (StringUtils.isEmpty(viewType)) {
			viewType = ViewType.LIST.getType();
		}

		getArticlesEntry.setView(viewType);
		getArticlesEntry.setList_id(domain.getId());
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
						// Rows present: hide null_text and fill the adapter. Data with no rows:
						// "have_no_content". Success without data: "have_no_more". Failure: a
						// toast, and loadedData is cleared so a later call tries again.
						if (result.isDataSuccess()) {
							List<?> publicArticleDomain = (List<?>) result
									.getData();
							if (publicArticleDomain.size() > 0) {

								findViewById(R.id.null_text)
										.setVisibility(View.GONE);
								if (isList) {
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
															View view,
															int position, long id) {
														ArticlesDomain resultItem = (ArticlesDomain) mListListAdapter
																.getItem(position);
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
									// No paging here, so each response replaces the whole list.
									mListListAdapter
											.setList((List<ArticlesDomain1>) publicArticleDomain);
								} else {
									if (mListAdapter == null) {
										mListAdapter = new QueryDetailListAdapter<ArticleDomainForList>(
												getBase(), base.getPicasso());
										mListView.setAdapter(mListAdapter);
									}
									// The view type and menu id are passed to the adapter together
									// with the rows.
									mListAdapter
											.setList(
													(List<ArticleDomainForList>) publicArticleDomain,
													viewType, domain.getId());
								}
							} else {
								base.showToast(R.string.have_no_content);
							}
						} else if (result.isSuccess()) {
							base.showToast(R.string.have_no_more);
						} else {
							base.showToast(R.string.get_articles_failed);
							loadedData = false;
						}
						base.hideProgressDialog();
						getArticlesEntry.setBusy(false);
						if (callback != null) {
							callback.call();
						}

					}
				});
		// Set right after the request is sent and before its callback runs, so calls made while it
		// is pending return early.
		loadedData = true;
	}

	/**
	 * Tests only whether an article was given through setArticleForList.
	 */
	public void checkData(Base base) {
		if (mArticleForList == null) {
			base.showToast(R.string.have_no_content);
		}
	}

	/**
	 * The menu item being shown; it is set by setMenuDomains or loadData and read by onCreateView.
	 */
	private MenuDomain mMenuDomain;

	public void setMenuDomains(MenuDomain domain) {
		this.mMenuDomain = domain;
	}

}
