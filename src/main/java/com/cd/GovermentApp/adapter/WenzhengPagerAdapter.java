/*
 * Backs a pager whose pages are the child menus of one MenuDomain. setMenu records each child's
 * name as a page title, makes sure a WenzhengListFragment exists for every title, then refreshes;
 * getItem hands those fragments to the pager by index. loadData, addData and updateData forward to
 * the fragment at a given page. They need setMenu to have run first with enough children, or the
 * list lookup throws IndexOutOfBoundsException.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.activity.fragment.WenzhengListFragment;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.Callback;

import java.util.ArrayList;
import java.util.List;

public class WenzhengPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> mFragmentList;
    private final Context mContext;
    private ArrayList<String> mTitles = new ArrayList<>();
    private MenuDomain menu;

    public WenzhengPagerAdapter(Base context, FragmentManager fm) {
        super(fm);
        mContext = context;
        mFragmentList = new ArrayList<>();
    }

    /**
     * Ignores pos and returns a new fragment on each call; within this class only
     * updateFragmentList calls it.
     */
    private Fragment getFragment(int pos) {
        return new WenzhengListFragment();
    }

    public void loadData(Base base, int pos, boolean showDialog, MenuDomain menu, Callback callback) {
        WenzhengListFragment wenzhengFragment = (WenzhengListFragment) mFragmentList.get(pos);
        wenzhengFragment.loadData(base, showDialog, menu, callback);
    }

    public void addData(Base base, int pos, MenuDomain menuDomain, Callback callback) {
        WenzhengListFragment wenzhengFragment = (WenzhengListFragment) mFragmentList.get(pos);
        wenzhengFragment.addData(base, menuDomain, callback);
    }

    @Override
    public Fragment getItem(int i) {
        // There is a fragment for every page, so the modulo does not wrap; throws
        // ArithmeticException if no fragments exist yet.
        return mFragmentList.get(i%mFragmentList.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * indexOf gives -1 for an object not in the list, which equals
     * PagerAdapter.POSITION_UNCHANGED, so no page is ever reported as removed.
     */
    @Override
    public int getItemPosition(Object object) {
        return mFragmentList.indexOf(object);
    }

    @Override
    public int getCount() {
        // Page count follows the titles; updateFragmentList keeps a fragment for each.
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        return mTitles.get(position);
    }

    /**
     * A null menu is ignored and the earlier titles stay. A non-null one starts a fresh title list
     * before adding its children, and a null child list throws NullPointerException.
     */
    public void setMenu(MenuDomain menu) {
        if(menu!=null) {
            this.menu=menu;
            mTitles = new ArrayList<>();
            List<MenuDomain> children = menu.getChild();
            setMenu(children);
        }
    }

    /**
     * Appends to the titles without clearing them, so calling this directly adds pages after any
     * existing ones.
     */
    public void setMenu(List<MenuDomain> menuList) {
        for(MenuDomain item : menuList) {
            mTitles.add(item.getName());
        }
        updateFragmentList();
        notifyDataSetChanged();
    }

    /**
     * Fragments already made are kept; later menus with more children get one for each page added.
     */
    public void updateFragmentList() {
        for(int i=mFragmentList.size();i<mTitles.size();i++) {
            mFragmentList.add(getFragment(i));
        }
    }

    public MenuDomain getMenu() {
        return menu;
    }

    public void updateData(int i) {
        WenzhengListFragment fragment = (WenzhengListFragment) mFragmentList.get(i);
        // The cast holds because the constructor only accepts a Base as its context.
        fragment.updateView((Base) mContext, getMenu());
    }
}
