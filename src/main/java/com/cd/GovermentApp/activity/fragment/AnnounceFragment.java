/*
 * Shows a section's announcements in a single list with no banner, paged the same way as the
 * affairs page. loadData creates and resets the request entry and replaces the list. addData needs
 * loadData to have run first; it moves on one page and appends. loadArticles sends the menu's
 * section id and view type and keeps the busy flag set until the reply comes. It then fills the
 * adapter, shows a toast when the page is empty, when there are no more pages or when the load
 * fails, and signals the caller.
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
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.ArticlesDomain1;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.domain.enumerator.ViewType;
import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.entry.GetArticlesEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AnnounceFragment extends FragmentBase {
	
	private int listId;
	/**
	 * Set to true when the menu's view type is LIST and false otherwise, on every load.
	 */
	private boolean isList;
	private GetArticlesEntry getArticlesEntry;
	private AffairListAdapter mListAdapter;
	private ListView mListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		if (null != mRootView) {
			return mRootView;
		}
		mRootView = inflater.inflate(R.layout.page_announce, null);
		initView(getBase().getPicasso());
		return mRootView;
	}

	public void initView(Picasso picasso) {
		mListView = (ListView) findViewById(R.id.announce_list);
		// Built with an extra true argument, unlike the same adapter in the affairs page.
		mListAdapter = new AffairListAdapter(getBase(),picasso, true);
		mListView.setAdapter(mListAdapter);
		mListView.setFocusable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row opens the article detail view by the item's class id and article
				// id.
				ArticlesDomain ad = (ArticlesDomain) mListAdapter.getItem(position);
				CommonUtils.toArticleDetailView(getBase(), ad.getClassid(), ad.getId());
			}
		});
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public void addData(Base base, MenuDomain menuDomain, Callback callback) {
		if (!getArticlesEntry.isBusy()) {
			getArticlesEntry.addPage();
			loadArticles(base,menuDomain,callback,true);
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
		getArticlesEntry.clear();
		loadArticles(base,menuDomain,callback,false);
	}

	private void loadArticles(final Base base, MenuDomain menuDomain,
			final Callback callback, final boolean addList) {
		listId = menuDomain.getId();
		getArticlesEntry.setList_id(listId);
		// Unlike the affairs request, the menu's view type is also sent.
		getArticlesEntry.setView(menuDomain.getView());
		getArticlesEntry.setBusy(true);
		
		// The reply is parsed as ArticlesDomain1 items, whichever view type the menu has.
		Class<? extends DomainObject> clazz = ArticlesDomain1.class;
		isList = false;
		if(ViewType.LIST.equals(menuDomain.getView())){
			clazz = ArticlesDomain1.class;
			isList = true;
		}
		
		base.netAccess(Method.articles, getArticlesEntry.toBasicNameValuePair(),true,  clazz,new Callback() {

			@Override
			public void call(Object[] values) {
				Result r = (Result) values[0];
				// A reply with data replaces or extends the list, and a page that comes back empty
				// still brings a toast saying there is no content.
				if (r.isDataSuccess()) {
					@SuppressWarnings("unchecked")
					List<ArticlesDomain1> articles = (List<ArticlesDomain1>) r.getData();
					if(addList){
						mListAdapter.addList(articles);
					}else{
						mListAdapter.setList(articles);
					}
					
					if(articles.size() == 0){
						base.showToast(R.string.have_no_content);
					}
				} else if (r.isSuccess() && addList == true) {
					base.showToast(R.string.have_no_more);
				} else {
					base.showToast(R.string.get_articles_failed);
				}
				// This runs in every branch, so the dialog closes and addData is allowed again
				// even after a failure.
				base.hideProgressDialog();
				getArticlesEntry.setBusy(false);
				if (callback != null) {
					callback.call();
				}
			}
		});
	}

}
