/*
 * Shows the article page for one menu entry and picks its layout from the entry's view type: a
 * talk section, a grid of grouped articles, a list of sections or, by default, a list of letters
 * with a horizontal child menu. loadData resets the shared GetArticlesEntry request and loads the
 * first page, and addData asks for the next page on the same request, so loadData must run first.
 * loadArticles routes the request to one of four loaders. Each loader's network callback fills, or
 * appends to, an adapter that is created on first use, and shows a toast on empty or failed
 * results. It then hides the progress dialog and calls the caller's callback.
 */
package com.cd.GovermentApp.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.activity.SearchEmailActivity;
import com.cd.GovermentApp.activity.Web;
import com.cd.GovermentApp.activity.WenZhengDetail;
import com.cd.GovermentApp.activity.WenzhengTalkDetail;
import com.cd.GovermentApp.activity.WenzhengTalkQueryActivity;
import com.cd.GovermentApp.activity.WenzhengTalkThemeWantedActivity;
import com.cd.GovermentApp.activity.WriteLetterActivity;
import com.cd.GovermentApp.adapter.AffairListAdapter;
import com.cd.GovermentApp.adapter.ServiceDetailListAdapter;
import com.cd.GovermentApp.adapter.SimpleListAdapter;
import com.cd.GovermentApp.adapter.WenZhengFirstListAdapter;
import com.cd.GovermentApp.adapter.WenzhengListAdapter;
import com.cd.GovermentApp.adapter.WenzhengMenuAdapter;
import com.cd.GovermentApp.domain.ArticleDomainForList;
import com.cd.GovermentApp.domain.ArticleDomainForWenZheng;
import com.cd.GovermentApp.domain.ArticleDomainTalk;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.ArticlesDomain1;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.domain.WenzhengArticleDomain;
import com.cd.GovermentApp.domain.WenzhengDomain;
import com.cd.GovermentApp.domain.WenzhengTalkDomain;
import com.cd.GovermentApp.domain.enumerator.ViewType;
import com.cd.GovermentApp.entry.GetArticlesEntry;
import com.cd.GovermentApp.entry.WriteLetterEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.support.core.utils.ViewUtil;
import com.cd.GovermentApp.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WenzhengListFragment extends FragmentBase {

	private RecyclerView mMenuListView;

	private ListView mListView;
	private WenzhengMenuAdapter mWenzhengMenuAdapter;

	private WenzhengListAdapter mListAdapter;
	private WenZhengFirstListAdapter mWeiboFirstListAdapter;
	private GetArticlesEntry getArticlesEntry;
	/**
	 * Set just before the section request and read in its callback to choose between the two
	 * adapters and result types.
	 */
	private boolean isList;
	/**
	 * Last talk response, kept for the newest-talk click and for updateView.
	 */
	private WenzhengTalkDomain mWenzhengTalkDomain;
	/**
	 * Talk entries gathered over all loaded pages; the row positions of the talk list index
	 * straight into it.
	 */
	private ArrayList<ArticleDomainTalk> zwTalkListData;
	/**
	 * Menu id of the current entry, copied into every request by loadArticles.
	 */
	private int listId;
	private ServiceDetailListAdapter mPeopleListAdapter;
	private ArticleDomainForList mArticleForList;
	private AffairListAdapter mListListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept when the view is created again, so the early return means the
		// layout is inflated and wired by initView only once.
		if (mRootView != null) {
			return mRootView;
		}

		mRootView = inflater.inflate(R.layout.page_wenzheng_list, null);

		initView(getBase().getPicasso());

		return mRootView;
	}

	public void initView(Picasso picasso) {
		mMenuListView = (RecyclerView) findViewById(R.id.page_wenzheng_menu_list);
		mListView = (ListView) findViewById(R.id.page_wenzheng_list);
		

		mWenzhengMenuAdapter = new WenzhengMenuAdapter<MenuDomain>(getBase(), getPicasso());
		mMenuListView.setHasFixedSize(true);
		// Horizontal so the child menu scrolls sideways.
		final LinearLayoutManager linearLayoutManagerH = new LinearLayoutManager(getBase());
		linearLayoutManagerH.setOrientation(LinearLayoutManager.HORIZONTAL);
		mMenuListView.setLayoutManager(linearLayoutManagerH);
		mMenuListView.setItemAnimator(new DefaultItemAnimator());
		mWenzhengMenuAdapter.setOnCLickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row position comes from the clicked view's tag, which must hold an Integer;
				// the action is chosen by position, not by menu id, and positions above 2 do
				// nothing.
				int pos = (Integer) v.getTag();
				MenuDomain menuDomain = (MenuDomain) mWenzhengMenuAdapter.getItem(pos);
				switch (pos) {
				case 0:
					Bundle bundleLetter = new Bundle();
					bundleLetter.putSerializable("item", menuDomain);
					// Menu id 122 or 124 picks which recipient constant is sent as write_to; any
					// other id sends no write_to at all.
					if (menuDomain.getId() == 122) {
						bundleLetter.putString("write_to", WriteLetterEntry.BZSZ);
					} else if (menuDomain.getId() == 124) {
						bundleLetter.putString("write_to", WriteLetterEntry.BZSJ);
					}
					toActivity(WriteLetterActivity.class, bundleLetter);
					break;
				case 1:
					Bundle bundleSearch = new Bundle();
					bundleSearch.putSerializable("item", menuDomain);
					toActivity(SearchEmailActivity.class, bundleSearch);
					break;
				case 2:
					Bundle bundle = new Bundle();
					// The menu's extra data is passed to the web page as its content.
					bundle.putString("content", menuDomain.getExtra_data());
					bundle.putString("title", getString(R.string.laixin_xuandeng));
					toActivity(Web.class, bundle);
					break;
				}
			}
		});
		
		mListView.setFocusable(false);

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// only a mailbox page has the letters adapter; the rows of a grid page are not letters
				if (mListAdapter == null) {
					return;
				}
				WenzhengArticleDomain item = (WenzhengArticleDomain) mListAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				toActivity(WenZhengDetail.class, bundle);
			}
		});
	}

	/**
	 * Shared by the three talk buttons; updateTalkLayout attaches it only after storing
	 * mWenzhengTalkDomain, so the newest-talk branch has a response to read.
	 */
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.wenzheng_chat_theme_wanted:
				toActivity(WenzhengTalkThemeWantedActivity.class, null);
				break;
			case R.id.wenzheng_chat_pre_layout:
				toTalkDetail(mWenzhengTalkDomain.getNewest().getId(), mWenzhengTalkDomain.getNewest().getClassid());
				break;
			case R.id.wenzheng_chat_chat_query:
				toActivity(WenzhengTalkQueryActivity.class, null);
				break;
			}
		}
	};

	/**
	 * Loads the next page and appends it. Needs loadData to have run before, since that creates
	 * getArticlesEntry; while the entry reports busy, the call returns without paging and without
	 * calling callback.
	 */
	public void addData(Base base, MenuDomain menuDomain, Callback callback) {
		if (!this.getArticlesEntry.isBusy()) {
			this.getArticlesEntry.addPage();
		} else {
			return;
		}
		loadArticles(base, menuDomain, callback, true);
	}

	/**
	 * Writes the menu id and view type into the request, makes the matching section visible and
	 * hands off to one loader; sections are only shown here, never hidden. Any view type other
	 * than ZWFT, GRID or LIST falls to the letters list, which also shows the letter-selection
	 * block.
	 */
	private void loadArticles(Base base, MenuDomain menuDomain, Callback callback, boolean addList) {
		getArticlesEntry.setList_id(listId);
		String viewType = menuDomain.getView();
		getArticlesEntry.setView(viewType);
		if (ViewType.ZWFT.getType().equals(viewType)) {
			findViewById(R.id.wenzheng_list_layout_talk).setVisibility(View.VISIBLE);
			loadZWTalkData(base, menuDomain, callback, addList);
		} else if (ViewType.GRID.getType().equals(viewType)) {
			findViewById(R.id.wenzheng_list_normal_layout).setVisibility(View.VISIBLE);
			loadGridData(base, menuDomain, callback, addList);
		} else if (ViewType.LIST.getType().equals(viewType)) {
			findViewById(R.id.wenzheng_list_normal_layout).setVisibility(View.VISIBLE);
			loadPeopleData(base, menuDomain, callback, addList);
		} else {
			findViewById(R.id.wenzheng_list_normal_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.laixin_xuandeng_layout).setVisibility(View.VISIBLE);
			loadListData(base, menuDomain, callback, addList);
		}
	}

	private void loadPeopleData(Base base, MenuDomain menuDomain, Callback callback, boolean addList) {
		
		// isList is reset on each call and set only for the LIST view type, which also switches
		// the parsed type from ArticleDomainForList to ArticlesDomain1.
		isList = false;
		Class tClass = ArticleDomainForList.class;
		if(ViewType.LIST.getType().equals(menuDomain.getView())){
			tClass = ArticlesDomain1.class;
			isList = true;
		}
		base.netAccess(Method.articles, getArticlesEntry.toBasicNameValuePair(), true, tClass,
				new Callback() {
					@Override
					public void call(Object[] results) {
						Result resultObj = (Result) results[0];
						if (resultObj.isDataSuccess()) {
							List<? extends DomainObject> listData = (List<? extends DomainObject>) resultObj.getData();
							if(isList){
								// Built once; its item listener replaces the one set in initView
								// and opens article detail by class id and id.
								if (mListListAdapter == null) {
									mListListAdapter = new AffairListAdapter<DomainObject>(base, base.getPicasso(), true);
									mListView.setAdapter(mListListAdapter);
									
									mListView.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position,
												long id) {
											ArticlesDomain listObj = (ArticlesDomain) mListListAdapter.getItem(position);
											CommonUtils.toArticleDetailView(base, listObj.getClassid(), listObj.getId());
										}
									});
								}
								// addList true appends a page; false replaces the rows, as on a
								// fresh loadData.
								if (addList) {
									mListListAdapter.addList(listData);
								} else {
									mListListAdapter.setList(listData);
								}
							} else {
								// The other path goes through ServiceDetailListAdapter and the
								// section handling in updateListView.
								if (mPeopleListAdapter == null) {
									mPeopleListAdapter = new ServiceDetailListAdapter<DomainObject>(base, base.getPicasso());
									mListView.setAdapter(mPeopleListAdapter);
								}
								
								updateListView(listData, addList, menuDomain.getView());
							}
						} else {
							// isDataSuccess false with isSuccess true means the call worked but
							// had nothing to show; both false is a failed request.
							if (resultObj.isSuccess()) {
								base.showToast(R.string.have_no_content);
							} else {
								base.showToast(R.string.get_articles_failed);
							}
						}
						// Runs on every outcome, so a dialog opened by loadData closes and the
						// caller's callback fires once per response.
						base.hideProgressDialog();
						if (callback != null) {
							callback.call();
						}
					}
				});
	}

	private void loadZWTalkData(Base base, MenuDomain menuDomain, Callback callback, boolean addList) {
		base.netAccess(Method.articles, getArticlesEntry.toBasicNameValuePair(), WenzhengTalkDomain.class,
				new Callback() {
					@Override
					public void call(Object[] results) {
						Result resultObj = (Result) results[0];
						if (resultObj.isDataSuccess()) {
							WenzhengTalkDomain wenzhengTalkDomain = (WenzhengTalkDomain) resultObj.getData();
							updateTalkLayout(base, wenzhengTalkDomain, addList);
						} else {
							if (resultObj.isSuccess()) {
								base.showToast(R.string.have_no_content);
							} else {
								base.showToast(R.string.get_articles_failed);
							}
						}
						base.hideProgressDialog();
						if (callback != null) {
							callback.call();
						}
					}
				});
	}

	/**
	 * Stores the response and wires the three buttons. If the response has more talks, it then
	 * fills the join text, the optional image and the newest talk, and rebuilds the title list.
	 * With a null or empty more list it returns right after wiring, so the rest of the section
	 * keeps its previous contents.
	 */
	private void updateTalkLayout(Base base, WenzhengTalkDomain wenzhengTalkDomain, boolean addList) {
		this.mWenzhengTalkDomain = wenzhengTalkDomain;
		findViewById(R.id.wenzheng_chat_theme_wanted).setOnClickListener(mClickListener);
		findViewById(R.id.wenzheng_chat_chat_query).setOnClickListener(mClickListener);
		findViewById(R.id.wenzheng_chat_pre_layout).setOnClickListener(mClickListener);
		List<ArticleDomainTalk> moreTalkListData = wenzhengTalkDomain.getMore();
		if (moreTalkListData == null || moreTalkListData.size() == 0) {
			return;
		}
		ArticleDomainTalk talkNewest = wenzhengTalkDomain.getNewest();
		String joinType = wenzhengTalkDomain.getJoin_type();
		((TextView) findViewById(R.id.wenzheng_chat_join_way_text)).setText(Html.fromHtml(joinType));
		// The image is loaded only when its address is non-empty.
		if (!StringUtils.isEmpty(wenzhengTalkDomain.getJoin_2code_img())) {
			getPicasso().load(wenzhengTalkDomain.getJoin_2code_img())
					.into(((ImageView) findViewById(R.id.wenzheng_chat_join_img)));
		}
		((TextView) findViewById(R.id.wenzheng_chat_pre_theme)).setText(getString(R.string.theme_p) + talkNewest.getTitle());
		((TextView) findViewById(R.id.wenzheng_chat_pre_time)).setText(getString(R.string.time_p) + talkNewest.getFttime());
		((TextView) findViewById(R.id.wenzheng_chat_pre_jiabing)).setText(getString(R.string.jb_p) + talkNewest.getFtjb());
		final ListView moreListView = (ListView) findViewById(R.id.wengzheng_chat_list);
		// A new adapter is made on every update and filled from the whole accumulated list, not
		// just this page.
		SimpleListAdapter<String> simpleListAdapter = new SimpleListAdapter<String>(base);
		moreListView.setAdapter(simpleListAdapter);
		moreListView.setFocusable(false);
		// A fresh load, or the first page, starts a new list; a later page is appended. Example: 5
		// talks, then a next page of 3, gives 8 titles.
		if (zwTalkListData == null || !addList)
			zwTalkListData = new ArrayList<ArticleDomainTalk>();
		if (moreTalkListData != null)
			zwTalkListData.addAll(moreTalkListData);
		List<String> listData = new ArrayList<String>();

		if (moreTalkListData != null && moreTalkListData.size() > 0) {
			for (ArticleDomainTalk item : zwTalkListData) {
				listData.add(item.getTitle());
			}
			simpleListAdapter.setList(listData);
		}
		// Called after the titles are set, so it works on the filled list.
		ViewUtil.fixListViewHeight(moreListView);
		moreListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into zwTalkListData, since the titles were added in
				// the same order.
				ArticleDomainTalk talkItem = zwTalkListData.get(position);
				toTalkDetail(talkItem.getId(), talkItem.getClassid());
			}
		});
		if (moreTalkListData == null || moreTalkListData.size() == 0) {
			base.showToast(R.string.have_no_content);
		}
	}

	/**
	 * Default loader, used for the letters view.
	 */
	private void loadListData(Base base, MenuDomain menuDomain, Callback callback, boolean addList) {
		base.netAccess(Method.articles, getArticlesEntry.toBasicNameValuePair(), WenzhengDomain.class,
				new Callback() {
					@Override
					public void call(Object[] results) {
						Result resultObj = (Result) results[0];
						if (resultObj.isDataSuccess()) {
							WenzhengDomain wenzhengDomain = (WenzhengDomain) resultObj.getData();
							List<WenzhengArticleDomain> listData = wenzhengDomain.getArticles();
							List<MenuDomain> childList = wenzhengDomain.getClass_list();
							// A non-empty child class list is shown as the horizontal menu;
							// otherwise the menu stays as it was.
							if (childList != null && childList.size() != 0) {
								findViewById(R.id.page_wenzheng_menu_list).setVisibility(View.VISIBLE);
								mMenuListView.setAdapter(mWenzhengMenuAdapter);
								mWenzhengMenuAdapter.setList(childList);
							}
							// Created once and kept, so the row click from initView finds a
							// letters adapter and can cast its rows to letters.
							if (mListAdapter == null) {
								mListAdapter = new WenzhengListAdapter<DomainObject>(getBase(), base.getPicasso());
								mListView.setAdapter(mListAdapter);
							}

							// An empty page shows a toast and leaves the rows already shown
							// untouched, on a first load as well as on a next page.
							if (listData.size() > 0) {
								updateListView(listData, addList, menuDomain.getView());
							} else {
								base.showToast(R.string.have_no_content);
							}
						} else {
							if (resultObj.isSuccess()) {
								base.showToast(R.string.have_no_content);
							} else {
								base.showToast(R.string.get_articles_failed);
							}
						}
						base.hideProgressDialog();
						if (callback != null) {
							callback.call();
						}
					}

				});
	}

	private void loadGridData(Base base, MenuDomain menuDomain, Callback callback, boolean addList) {
		// Each grid page asks for 16 items.
		getArticlesEntry.setLimit(16);
		base.netAccess(Method.articles, getArticlesEntry.toBasicNameValuePair(), true, ArticlesDomain1.class,
				new Callback() {
					@Override
					public void call(Object[] results) {
						Result resultObj = (Result) results[0];
						if (resultObj.isDataSuccess()) {
							List<ArticlesDomain1> listData = (List<ArticlesDomain1>)resultObj.getData();
							if (mWeiboFirstListAdapter == null) {
								mWeiboFirstListAdapter = new WenZhengFirstListAdapter<DomainObject>(base, base.getPicasso());
								mListView.setAdapter(mWeiboFirstListAdapter);
							}
							if (listData.size() > 0) {
								updateListView(listData, addList, menuDomain.getView());
							} else {
								base.showToast(R.string.have_no_content);
							}
						} else {
							if (resultObj.isSuccess()) {
								base.showToast(R.string.have_no_content);
							} else {
								base.showToast(R.string.get_articles_failed);
							}
						}
						base.hideProgressDialog();
						if (callback != null) {
							callback.call();
						}
					}
				});
	}

	/**
	 * Starts a fresh load for a menu entry: the entry's id becomes the list id, the request is
	 * created on first use and then cleared, and the results replace what is shown.
	 */
	public void loadData(Base base, boolean showProgress, MenuDomain menuDomain, Callback callback) {
		this.listId = menuDomain.getId();
		if (showProgress) {
			base.showProgressDialog(R.string.loading, true, null);
		}
		if (getArticlesEntry == null) {
			getArticlesEntry = new GetArticlesEntry();
		}
		this.getArticlesEntry.clear();
		loadArticles(base, menuDomain, callback, false);
	}

	/**
	 * Redraws the current view type from data already held, without a network call; each branch
	 * does nothing when its adapter or talk data is missing.
	 */
	@Deprecated
	public void updateView(Base base, MenuDomain menuDomain) {
		String viewType = menuDomain.getView();
		if (ViewType.ZWFT.getType().equals(viewType)) {
			findViewById(R.id.wenzheng_list_layout_talk).setVisibility(View.VISIBLE);
			if (mWenzhengTalkDomain != null) {
				// addList false rebuilds the talk list from the cached response's more list alone.
				updateTalkLayout(base, mWenzhengTalkDomain, false);
			}
		} else if (ViewType.GRID.getType().equals(viewType)) {
			findViewById(R.id.wenzheng_list_normal_layout).setVisibility(View.VISIBLE);
			if (mWeiboFirstListAdapter != null) {
				mWeiboFirstListAdapter.update();
			}
		} else if (ViewType.LIST.getType().equals(viewType)) {
			findViewById(R.id.wenzheng_list_normal_layout).setVisibility(View.VISIBLE);
			if (mPeopleListAdapter != null) {
				mPeopleListAdapter.update();
			}
		} else {
			findViewById(R.id.wenzheng_list_normal_layout).setVisibility(View.VISIBLE);
			if (mListAdapter != null) {
				mListAdapter.update();
			}
		}
	}

	/**
	 * Applies a page to the adapter that matches the view type; the caller must have created that
	 * adapter first.
	 */
	private void updateListView(List<? extends DomainObject> listData, boolean addList, String viewType) {
		if (viewType.equals(ViewType.GRID.getType())) {
			// Each grid page is wrapped as one unnamed group whose children are the page's items.
			// Example: a first load of 16 items gives one group of 16; a next page of 16 adds a
			// second group rather than growing the first.
			List<ArticleDomainForWenZheng> list = mWeiboFirstListAdapter.getList();
			if (!addList)
				list.clear();
			ArticleDomainForWenZheng article = new ArticleDomainForWenZheng();
			article.setName("");
			article.setChild((List<ArticlesDomain1>) listData);
			list.add(article);
			mWeiboFirstListAdapter.update();
		} else if (ViewType.LIST.getType().equals(viewType)) {
			// A later page is merged by class id: an incoming section whose classid equals a shown
			// section's has its children appended to that section, and an incoming section with no
			// children raises the no-more toast.
			if(addList){
				List<ArticleDomainForList> list = mPeopleListAdapter.getList();
				for (ArticleDomainForList temp : list) {
					for (DomainObject object : listData) {
						ArticleDomainForList article = (ArticleDomainForList) object;
						List<ArticlesDomain> child = article.getChild();
						if (child == null || child.size() == 0)
								getBase().showToast(R.string.have_no_more);
						if( article.getClassid()== temp.getClassid()){
							temp.getChild().addAll(child);
						} else {
							list.add(temp);
						}
					}
				}
				mPeopleListAdapter.update();
			} else {
				// A first page replaces all sections.
				mPeopleListAdapter.setList(listData, ViewType.LIST.getType());
			}
		} else {
			// Letters view: append a next page or replace the rows.
			if (addList) {
				mListAdapter.addList((List<DomainObject>) listData);
			} else {
				mListAdapter.setList((List<DomainObject>) listData);
			}
		}
	}

	/**
	 * Opens talk detail, passing classid as a Serializable and the id as an int under detailid.
	 */
	private void toTalkDetail(int id, String classid) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("classid", classid);
		bundle.putInt("detailid", id);
		toActivity(WenzhengTalkDetail.class, bundle);
	}

}
