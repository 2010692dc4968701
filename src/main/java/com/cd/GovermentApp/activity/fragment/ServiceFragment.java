/*
 * Builds a service page from one server reply: a ServiceDomain whose child classes fill a grid and
 * whose featured articles fill an auto-playing image banner. onCreateView inflates once and reuses
 * mRootView, and initView sets up the grid, the banner, its title listener and its size. loadData
 * records the menu, can show a progress dialog, and requests articles for the menu's id and view.
 * On success it stores serviceDomain and calls updateGridView and then updateImageIndicator. Grid
 * clicks hand the whole serviceDomain and the tapped position to the service list screen, so they
 * rely on a finished load.
 */
package com.cd.GovermentApp.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.adapter.ImageAdAdapter;
import com.cd.GovermentApp.adapter.QueryGridAdapter;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.domain.ServiceDomain;
import com.cd.GovermentApp.domain.TextImageDomain;
import com.cd.GovermentApp.entry.GetArticlesEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.ui.imageindicator.AutoPlayManager;
import com.cd.GovermentApp.support.core.ui.imageindicator.ImageIndicatorView;
import com.cd.GovermentApp.support.core.ui.viewpager.LoopViewPager;
import com.cd.GovermentApp.support.core.utils.ViewUtil;
import com.cd.GovermentApp.system.Container;
import com.cd.GovermentApp.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends FragmentBase {

	private GridView mGridView;
	private QueryGridAdapter mGridAdapter;
	private List<ArticlesDomain> mForceListData;
	private ImageAdAdapter mImageAdapter;
	private ImageIndicatorView imageIndicatorView;
	private ArrayList dataList;
	private int listId;
	private MenuDomain mMenu;
	private ServiceDomain serviceDomain;
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Returning the kept view avoids inflating again and re-running initView, which would
		// build new adapters and another AutoPlayManager.
		if (mRootView != null) {
			return mRootView;
		}
		
		mRootView = inflater.inflate(R.layout.page_service, null);
		this.initView(getBase().getPicasso());
		return mRootView;
	}

	public void initView(Picasso picasso) {
		mGridView = (GridView)findViewById(R.id.page_service_grid);
		mGridAdapter = new QueryGridAdapter(this.getBase(), this.getPicasso());
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// serviceDomain stays null until the first successful load, so a click before then
				// puts null under "menu".
				bundle.putSerializable("menu", serviceDomain);
				bundle.putInt("pos", position);
				getBase().toActivity(Container.SERVICE_LIST, bundle);
			}
		});
	
		// Auto-playing image banner
		imageIndicatorView = (ImageIndicatorView)findViewById(R.id.image_indicator);
		AutoPlayManager autoBrocastManager = new AutoPlayManager(
				imageIndicatorView);
		autoBrocastManager.setBroadcastEnable(true);
		autoBrocastManager.setBroadcastTimeIntevel(2 * 1000, 4 * 1000);
		autoBrocastManager.loop();

		mImageAdapter = new ImageAdAdapter(getActivity(), picasso);
		imageIndicatorView.setAdapter(mImageAdapter);
		imageIndicatorView.show();
		
		// Show the title of the current banner item
		imageIndicatorView.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {
			@Override
			public void onPosition(int position, int count) {
				
				synchronized(this) {
					
					// The banner position indexes mForceListData directly, so banner pages must
					// follow the order of the last list passed to updateImageIndicator.
					ArticlesDomain domain = mForceListData.get(position);
					imageIndicatorView.setIndicatorText(domain.getTitle());
				}
				
				
			}
		});
		
		imageIndicatorView.setOnClickListener(mClickListener);

		// The height is 0.5625 of the screen width, a 16:9 frame. For example, a 720-pixel-wide
		// screen gives 720 × 0.5625 = 405 pixels.
		ViewUtil.resizeView(imageIndicatorView, ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (ViewUtil.getScreenWidth() * 0.5625f));
		this.mGridView.setFocusable(false);
	}
	
	/**
	 * Keeps the articles for the title and click listeners and shows only the first picture of
	 * each, so every featured article needs at least one picture. Page i stands for force.get(i).
	 */
	private void updateImageIndicator(List<ArticlesDomain> force) {

		mForceListData = force;
		ArrayList<String> list = new ArrayList<String>();
		for (ArticlesDomain domain : force) {
			list.add(domain.getBznewpic().get(0));
		}
		mImageAdapter.setList(list);
		imageIndicatorView.show();
		
		// A looping pager has its own wrapping adapter, which is notified here so it sees the new
		// page count too.
		if (imageIndicatorView.isLoopView()) {
			((LoopViewPager)imageIndicatorView.getViewPager())
				.getWrapPagerAdapter().notifyDataSetChanged();
		}
		
		mImageAdapter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The page view's tag is read as an Integer index into mForceListData to find the
				// article to open.
				int pos =(Integer) view.getTag();
				ArticlesDomain article = mForceListData.get(pos);
				CommonUtils.toArticleDetailView(getBase(), article.getClassid(), article.getId());
			}
		});
	}

	public void loadData(final Base base, final boolean loadingDialog, MenuDomain menuDomain,
			final Callback callback) {
		

		// The menu id and the menu are kept in fields, and the request below is built from this id
		// and the menu's view.
		listId = menuDomain.getId();
		mMenu = menuDomain;

		// The dialog follows loadingDialog here, and the callback hides it only under the same
		// flag, so showing and hiding stay paired.
		if (loadingDialog) {
			base.showProgressDialog(R.string.loading, true, null);
		}
		
		// A new entry is built on each call, so no request state carries over from an earlier
		// load.
		GetArticlesEntry getArticlesEntry = new GetArticlesEntry();
		getArticlesEntry.setList_id(listId);
		getArticlesEntry.setView(menuDomain.getView());

		base.netAccess(Method.articles, getArticlesEntry.toBasicNameValuePair(),
				ServiceDomain.class, new Callback() {

					@Override
					public void call(Object[] objs) {
						Result result = (Result) objs[0];

						if (result.isDataSuccess()) {
							
							// Grid and banner are both refreshed from this one object.
							// updateImageIndicator also sets mForceListData, which the banner
							// title listener reads.
							serviceDomain = (ServiceDomain)result.getData();
							updateGridView(serviceDomain.getChild_class());
							updateImageIndicator(serviceDomain.getForce());
							
						} else {
							base.showToast(R.string.get_menu_failed);
						}

						if (loadingDialog) {
							base.hideProgressDialog();
						}

						if (callback != null) {
							callback.call();
						}
					}
				});
	}

	/**
	 * Each child class becomes a name and icon cell in reply order, so grid position i matches the
	 * child at index i that the list screen receives with "pos". The grid height is then fixed
	 * through ViewUtil.
	 */
	private void updateGridView(List<MenuDomain> menuList) {
		dataList = new ArrayList<TextImageDomain>();
		for (MenuDomain domain : menuList) {
			
			TextImageDomain tidomain = new TextImageDomain(domain.getName(), domain.getIcon());
			dataList.add(tidomain);
		}
		
		mGridAdapter .setList(dataList);
		
		ViewUtil.fixGridViewHeight(mGridView, 4, 1);
	}
}
