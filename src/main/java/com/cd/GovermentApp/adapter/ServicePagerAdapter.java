/*
 * Pages a ViewPager over ServiceFragment instances, one per title from a menu's children, and
 * forwards loadData to the fragment at a page index. setMenu(MenuDomain) resets the titles and
 * grows the fragment list to match, reusing fragments already made, so a page keeps the same
 * fragment across menus.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.activity.fragment.ServiceFragment;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 类似于一个menu客户端或者一个分类，有几个menu就对应着几个fragment
 */
public class ServicePagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final ArrayList<Fragment> mFragmentList;
    private List<String> mTitles = new ArrayList<>();
    private MenuDomain menu;

    public ServicePagerAdapter(Base base, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.mContext = base;
        mFragmentList = new ArrayList<>();
    }

    private Fragment getFragment() {
        return new ServiceFragment();
    }

    @Override
    public Fragment getItem(int i) {
        return mFragmentList.get(i);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every page is gone on each notifyDataSetChanged, so
        // it rebuilds them all and titles from a new menu show.
        return POSITION_NONE;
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

    public void loadData(Base base, int pos, boolean showDialog, MenuDomain menu, Callback callback) {
        // pos must be below the fragment count, which is reached only after setMenu has created
        // that page.
        ServiceFragment serviceFragment = (ServiceFragment) mFragmentList.get(pos);
        serviceFragment.loadData(base,showDialog, menu, callback);
    }

    public void setMenu(MenuDomain menu) {
        if (menu != null) {
            this.menu = menu;
            this.mTitles = new ArrayList<>();
            List<MenuDomain> children = menu.getChild();
            setMenu(children);
        }
    }

    public void setMenu(List<MenuDomain> menuList) {
        // Appends to the current titles; only setMenu(MenuDomain) starts them afresh, and there a
        // null menu changes nothing.
        for (MenuDomain item : menuList) {
            mTitles.add(item.getName());
        }
        updateFragmentList();
        notifyDataSetChanged();
    }

    public void updateFragmentList() {
        // A later menu with more children gets one new fragment for each page it adds.
        for (int i = mFragmentList.size(); i < mTitles.size(); i++) {
            mFragmentList.add(getFragment());
        }

    }

    public MenuDomain getMenu() {
        return menu;
    }
}
