/*
 * Runs a keyword search and shows the results in a pull-to-refresh list, opening an article's
 * detail on tap. A new search, from the button or the keyboard's search action, clears the shared
 * SearchEntry and replaces the list; pulling up advances its page and appends the next results.
 * The entry's busy flag, set before each request and cleared in its callback, keeps pull-ups from
 * overlapping.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.AffairListAdapter;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.SearchDomain;
import com.cd.GovermentApp.entry.SearchEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshBase;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshListView;
import com.cd.GovermentApp.support.core.utils.PhoneUtil;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.utils.CommonUtils;

import java.util.List;

/**
 * search activity
 */
public class SearchActivity extends Base {

	private EditText mSearchInput;
	private PullToRefreshListView searchListView;
	private SearchEntry entry;

	private AffairListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		initGlobal();

		initView();
	}

	@Override
	protected void initGlobal() {
		super.initGlobal();
		entry = new SearchEntry();
	}

	@Override
	protected void initView() {
		super.initView();
		setTopBack(mClickListener);
		setTopTitle(R.string.search);

		// The back label is an int string resource passed as title, defaulting to the plain back
		// text.
		setTopBackText(getIntent().getIntExtra("title", R.string.back));

		searchListView = (PullToRefreshListView) findViewById(R.id.search_list);
		mAdapter = new AffairListAdapter(this, getPicasso());
		searchListView.setAdapter(mAdapter);

		mSearchInput = (EditText) findViewById(R.id.top_search_input);
		findViewById(R.id.search).setOnClickListener(mClickListener);

		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
				switch (i) {
					case EditorInfo.IME_ACTION_SEARCH:
						search(false);
						break;
				}
				// Returning false leaves the event unconsumed, so the editor still does its
				// default handling.
				return false;
			}
		});

		searchListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The article is looked up by row id, not click position, so the adapter's item
				// ids must equal its item indexes.
				int pos = (int) id;
				ArticlesDomain domain = (ArticlesDomain) mAdapter.getItem(pos);
				CommonUtils.toArticleDetailView(SearchActivity.this, domain.getClassid(), domain.getId());
			}
		});

		searchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Pull-down does nothing; only pull-up loads more.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				addPage();
			}
		});
	}

	private void addPage() {
		// The busy check stops a second pull-up from advancing the page before the previous
		// response arrives.
		if (!entry.isBusy()) {
			entry.addPage();
			search(true);
		}
	}

	private void search(final boolean add) {
		// Empty input stops before any request but still ends the pull indicator, so it does not
		// stay in the refreshing state.
		if (StringUtils.isEmpty(mSearchInput.getText().toString())) {
			showToast(R.string.hint_search);
			searchListView.onRefreshComplete();
			return;
		}

		// Only a new search clears the entry and shows the dialog; an append keeps the advanced
		// page and shows just the pull indicator.
		if (!add) {
			entry.clear();
			showProgressDialog(R.string.loading, true, null);
		}

		entry.setBusy(true);
		entry.setKeyWord(mSearchInput.getText().toString());
		netAccess(Method.search, entry.toBasicNameValuePair(), SearchDomain.class,
				                 new Callback() {
					@Override
					public void call(Object[] values) {
						Result result = (Result) values[0];
						if (result.isDataSuccess()) {
							SearchDomain domain = (SearchDomain) result.getData();
							List<ArticlesDomain> list = domain.getArticles();
							// Appends or replaces according to the flag; an empty page shows the
							// same no-content toast as a failed request.
							if (add) {
								mAdapter.addList(list);
							} else {
								mAdapter.setList(list);
							}

							if (list.size() == 0) {
								showToast(R.string.search_no_content);
							}
						} else {
							showToast(R.string.search_no_content);
						}

						// Cleanup runs on success and failure alike, hiding the keyboard after
						// every response.
						entry.setBusy(false);
						searchListView.onRefreshComplete();
						hideProgressDialog();
						PhoneUtil.hideInputMethod(SearchActivity.this);
					}
				});
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.top_back:
					finishActivity();
					break;
				case R.id.search:
					search(false);
					break;
			}
		}
	};
}
