/*
 * Pages a ViewPager over ServiceDetailListFragment instances, one per title taken from a menu's
 * children. The fragment list only grows: each new page's fragment is built with the article at
 * its own index when the article list is long enough, for example with 2 articles and 3 titles the
 * third fragment gets none. loadData and checkData reach fragments by page index, so setMenu must
 * already have created that page.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.activity.fragment.ServiceDetailListFragment;
import com.cd.GovermentApp.domain.ArticleDomainForService;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 类似于一个menu客户端或者一个分类，有几个menu就对应着几个fragment
 */
public class ServiceDetailPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final ArrayList<Fragment> mFragmentList;
    private ArrayList<String> mTitles = new ArrayList<>();
    private MenuDomain menu;
    /**
     * Indexed by page position; set at construction and replaceable through setArticles, and it
     * must not be null when a fragment is built.
     */
    private List<ArticleDomainForService> mArticles;

    public ServiceDetailPagerAdapter(Base base, FragmentManager supportFragmentManager, List<ArticleDomainForService> articles) {
        super(supportFragmentManager);
        this.mContext = base;
        mFragmentList = new ArrayList<>();
        this.mArticles = articles;
    }

    private Fragment getFragment(int pos) {
        ServiceDetailListFragment fragment = new ServiceDetailListFragment();
        if (pos<mArticles.size()) {
            fragment.setArticleForList(mArticles.get(pos));
        }
        return fragment;
    }

    @Override
    public Fragment getItem(int i) {
        // updateFragmentList keeps a fragment for every page, so the index does not wrap; with no
        // fragments this divides by zero.
        return mFragmentList.get(i % mFragmentList.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning the list index keeps existing pages in place; a fragment not in the list gives
        // -1, which is POSITION_UNCHANGED.
        return mFragmentList.indexOf(object);
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The base title is discarded; titles come only from mTitles.
        super.getPageTitle(position);
        return mTitles.get(position);
    }

    public void setMenu(MenuDomain menu) {
        // A null menu leaves the current titles, menu and fragments unchanged.
        if (menu != null) {
            this.menu = menu;
            // Only the titles are reset here; fragments built for an earlier menu stay and are
            // reused by position.
            this.mTitles = new ArrayList<>();
            List<MenuDomain> children = menu.getChild();
            setMenu(children);
        }
    }

    /**
     * Appends to the current titles, so a direct call after setMenu(MenuDomain) adds pages, e.g. 3
     * titles plus 2 children give 5.
     */
    public void setMenu(List<MenuDomain> menuList) {
        for (MenuDomain item : menuList) {
            mTitles.add(item.getName());
        }
        updateFragmentList();
        notifyDataSetChanged();
    }

    public void updateFragmentList() {
        // Fragments already built are kept; each title past them gets a new one, from the articles
        // present at that moment. setArticles does not change fragments already built.
        for (int i = mFragmentList.size(); i < mTitles.size(); i++) {
            mFragmentList.add(getFragment(i));
        }

    }

    public MenuDomain getMenu() {
        return menu;
    }

    public void setArticles(List<ArticleDomainForService> articles) {
        this.mArticles = articles;
    }

    /**
     * 服务中心--将无数据的列表告诉其数据可以加载了
     */
    public void checkData(Base base, int pos) {
        // pos must be below the number of fragments built so far.
        ServiceDetailListFragment fragment = (ServiceDetailListFragment) mFragmentList.get(pos);
        fragment.checkData(base);
    }

    public void loadData(Base base, int pos, boolean showDialog, MenuDomain menuDomain, Callback callback) {
        ServiceDetailListFragment serviceListFragment = (ServiceDetailListFragment) mFragmentList.get(pos);
        serviceListFragment.loadData(base,showDialog, menuDomain, callback);
    }
}
