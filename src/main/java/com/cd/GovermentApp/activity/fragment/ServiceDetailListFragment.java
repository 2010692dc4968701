/*
 * Lists the articles under one menu in a ListView, with one of two adapters chosen by the menu's
 * view type. loadData reuses a single request entry and replaces an empty view type with the list
 * type. It asks the server for articles parsed as ArticlesDomain1 for the list type, or as
 * ArticleDomainForList otherwise. The reply callback fills the matching adapter, or shows a toast
 * for no content, nothing more, or failure, then hides the progress dialog and runs the caller's
 * callback. checkData scrolls the page back to the top on the UI thread.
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
import com.cd.GovermentApp.adapter.AffairListAdapter;
import com.cd.GovermentApp.adapter.ServiceDetailListAdapter;
import com.cd.GovermentApp.domain.ArticleDomainForList;
import com.cd.GovermentApp.domain.ArticleDomainForService;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.ArticlesDomain1;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.domain.enumerator.ViewType;
import com.cd.GovermentApp.entry.GetArticlesEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ServiceDetailListFragment extends FragmentBase {
	private ServiceDetailListAdapter mListAdapter;
	private AffairListAdapter mListListAdapter;
	private int listId;
	private String viewType;
	private GetArticlesEntry getArticlesEntry;
	private ListView mListView;
	/**
	 * Set only through setArticleForList, and read only by checkData's null test.
	 */
	private ArticleDomainForService mArticleForList;
	/**
	 * Set by loadData before the request and read in its reply callback to pick the adapter. A
	 * later loadData changes it before an earlier reply arrives.
	 */
	private boolean isList;
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (mRootView != null) {
			return mRootView;
		}
		
		mRootView = inflater.inflate(R.layout.page_service_detail_list, null);
		initView(getBase().getPicasso());
		return mRootView;
	}
	
	public void setArticleForList(ArticleDomainForService domain) {
		this.mArticleForList = domain;
	}

	public void initView(Picasso picasso) {
		mListView = (ListView)findViewById(R.id.page_service_detail_list);
	}

	public void loadData(Base base, final boolean loadingDialog, final MenuDomain menu, final Callback callback) {
		
		// The dialog is shown on every call, whatever loadingDialog says, and the callback hides
		// it on every reply.
		base.showProgressDialog(R.string.loading, true, null);
		
		if (getArticlesEntry == null) {
			
			getArticlesEntry = new GetArticlesEntry();
		}
		
		// The entry object is kept across calls and reset with clear() before this load's view and
		// list id are set.
		getArticlesEntry.clear();
		
		// Parse type for any view type other than the list type; it is replaced below when the
		// view type is the list type.
		Class listType = ArticleDomainForList.class;
		
		viewType = menu.getView();
		if (StringUtils.isEmpty(viewType)) {
			viewType = ViewType.LIST.getType();
		}
		
		getArticlesEntry.setView(viewType);
		getArticlesEntry.setList_id(menu.getId());
		
		isList = false;
		
		// The defaulted viewType is tested, so an empty view type is parsed and shown as the list
		// it asks for.
		if (ViewType.LIST.getType().equals(viewType)) {
			
			listType = ArticlesDomain1.class;
			isList = true;
		}
		
		base.netAccess(Method.articles, getArticlesEntry.toBasicNameValuePair(), true, listType, new Callback() {
			
			@Override
			public void call(Object[] objs) {
				Result result = (Result)objs[0];

				if (result.isDataSuccess()) {
					List list = (List)result.getData();
					
					if (list.size() > 0) {
						// The placeholder text is hidden once content arrives, and nothing here
						// shows it again on a later empty result.
						findViewById(R.id.null_text).setVisibility(View.GONE);
						
						if (isList) {
							// Adapters are made once and then only refilled, so the click listener
							// is attached a single time; the list is given the adapter it shows
							// on every load, as an earlier load may have shown the other one.
							if (mListListAdapter == null) {
								mListListAdapter = new AffairListAdapter(base, base.getPicasso(), true);
								mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										// The item is read back from the adapter, so the position
										// refers to the list the adapter was last given.
										ArticlesDomain domain = (ArticlesDomain) mListListAdapter.getItem(position);
										CommonUtils.toArticleDetailView(base, domain.getClassid(), domain.getId());
									}
								});
							}
							mListView.setAdapter(mListListAdapter);
							mListListAdapter.setList(list);
							
						} else {
							if (mListAdapter == null) {
								mListAdapter = new ServiceDetailListAdapter(getBase(), base.getPicasso());
							}
							mListView.setAdapter(mListAdapter);
							mListAdapter.setList(list, viewType);
						}
						
					} else {
						base.showToast(R.string.have_no_content);
					}

				} else if (result.isSuccess()) {
					// This branch is reached when the call succeeded but isDataSuccess() is false,
					// and it is reported as nothing more to show.
					base.showToast(R.string.have_no_more);
				} else {
					base.showToast(R.string.get_articles_failed);
				}

				base.hideProgressDialog();
				// The entry's busy flag is cleared after every reply, whether it succeeded or
				// failed.
				getArticlesEntry.setBusy(false);
				if (callback != null) {
					callback.call();
				}
			}
		});
	}
	
    /**
     * Shows the no-content toast when no article was set through setArticleForList. In every case
     * it then posts a scroll to the top of the scrollView view onto the UI thread, so it can be
     * called from any thread.
     */
    public void checkData(Base base) {
		if (mArticleForList == null) {
		   base.showToast(R.string.have_no_content);
		}
		
		base.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				ServiceDetailListFragment.this.findViewById(R.id.scrollView).scrollTo(0, 0);		
			}
		});
	}
}
