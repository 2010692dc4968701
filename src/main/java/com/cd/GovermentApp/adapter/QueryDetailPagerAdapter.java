/*
 * Pager adapter that gives each child menu a QueryDetailListFragment, titled by the menu's name. A
 * fragment is created as titles grow and receives the article at its page index when the article
 * list reaches that far. getItem also hands the fragment its MenuDomain each time the pager asks
 * for it. checkData and loadData pass work to the fragment at a page index.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.activity.fragment.QueryDetailListFragment;
import com.cd.GovermentApp.domain.ArticleDomainForService;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.Callback;

import java.util.ArrayList;
import java.util.List;

public class QueryDetailPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> mTitles;
    private final Context mContext;
    private final ArrayList<Fragment> mFragmentList;
    private MenuDomain menu;
    private List<ArticleDomainForService> mArticles;
    private List<MenuDomain> mMenuList;

    private boolean[] fragmentsUpdateFlag;

    private final FragmentManager fm;

    public QueryDetailPagerAdapter(Base context, FragmentManager fm, List<ArticleDomainForService> mArticles) {
        super(fm);
        this.fm = fm;

        mTitles = new ArrayList<>();
        mContext = context;
        mFragmentList = new ArrayList<>();
        this.mArticles = mArticles;
    }

    private Fragment getFragment(int position) {
        QueryDetailListFragment fragment = new QueryDetailListFragment();
        // Pages past the article list get a fragment with no article. For example, three titles
        // and two articles leave the third fragment without one.
        if (position < mArticles.size()) {
            fragment.setArticleForList(mArticles.get(position));
        }

        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // The matching MenuDomain is set on every request, so the menu list must be at least as
        // long as the page count.
        QueryDetailListFragment fragment = (QueryDetailListFragment) mFragmentList.get(position % mFragmentList.size());
        fragment.setMenuDomains(getMenu(position));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return mFragmentList.indexOf(object);
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        return mTitles.get(position);
    }

    public void setMenu(MenuDomain menu) {
        if (menu != null) {
            this.menu = menu;
            // Titles are cleared only here. Calling setMenu(List) directly appends to the titles
            // already present.
            mTitles = new ArrayList<>();
            List<MenuDomain> menuList = menu.getChild();
            setMenu(menuList);
        }
    }

    public void setMenu(List<MenuDomain> menuList) {
        // The list is kept by reference, and getItem and getMenu read menus from it by page index.
        this.mMenuList = menuList;
        for (MenuDomain m : menuList) {
            mTitles.add(m.getName());
        }
        updateFragmentList();
        notifyDataSetChanged();
    }

    /**
     * Fragments already built are kept; each title past them gets a new one. A later setArticles
     * does not reach fragments that already exist.
     */
    public void updateFragmentList() {
        for (int i = mFragmentList.size(); i < mTitles.size(); i++) {
            mFragmentList.add(getFragment(i));
        }
    }

    public MenuDomain getMenu(int position) {
        return mMenuList.get(position);
    }

    public void setArticles(List<ArticleDomainForService> mArticles) {
        this.mArticles = mArticles;
    }

    public void checkData(Base context, int pos) {
        QueryDetailListFragment fragment = (QueryDetailListFragment) mFragmentList.get(pos);
        fragment.checkData(context);
    }

    public void loadData(Base context, int pos, boolean showDialog, MenuDomain mMenu, Callback callback) {
        QueryDetailListFragment fragment = (QueryDetailListFragment) mFragmentList.get(pos);
        fragment.loadData(context, showDialog, mMenu, callback);
    }
}
