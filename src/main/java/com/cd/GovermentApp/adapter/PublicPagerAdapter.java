/*
 * Pager adapter that gives each child of a MenuDomain a PublicFragment, with the child names as
 * page titles. setMenu rebuilds the titles and grows the fragment list to match, then refreshes
 * the pager. loadData and addData pass work to the fragment at a page index, so setMenu must
 * already have created that many fragments. Fragments are reused across menus and never removed.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.activity.fragment.PublicFragment;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.Callback;

import java.util.ArrayList;
import java.util.List;

public class PublicPagerAdapter extends FragmentPagerAdapter{

    private ArrayList<String> mTitles;
    private final Context mContext;
    private final ArrayList<Fragment> mFragmentList;
    private MenuDomain menu;

    public PublicPagerAdapter(Base context, FragmentManager fm) {
        super(fm);

        mTitles = new ArrayList<>();
        mContext = context;
        mFragmentList = new ArrayList<>();
    }

    private Fragment getFragment() {
        return new PublicFragment();
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo maps the position into the fragment list, which updateFragmentList keeps at
        // least as long as the titles.
        return mFragmentList.get(position % mFragmentList.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // On notifyDataSetChanged, each fragment reports its index in mFragmentList as its
        // position.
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

    public void loadData(Base context, int pos, boolean showDialog, MenuDomain mMenu, Callback callback) {
        PublicFragment fragment = (PublicFragment) mFragmentList.get(pos);
        fragment.loadData(context, showDialog, mMenu, callback);
    }

    public void addData(Base context, int pos, MenuDomain mMenu, Callback callback) {
        PublicFragment fragment = (PublicFragment) mFragmentList.get(pos);
        fragment.addData(context, mMenu, callback);
    }

    public void setMenu(MenuDomain menu) {
        if (menu != null) {
            this.menu = menu;
            // Titles are rebuilt from scratch, and menu.getChild() must not be null for the loop
            // below.
            mTitles = new ArrayList<>();
            List<MenuDomain> list = menu.getChild();
            for (MenuDomain m : list) {
                mTitles.add(m.getName());
            }
            updateFragmentList();
            notifyDataSetChanged();
        }
    }

    /**
     * Fragments already made are kept; a later menu with more titles gets one new fragment for
     * each title past them.
     */
    public void updateFragmentList() {
        for (int i = mFragmentList.size(); i < mTitles.size(); i++) {
            mFragmentList.add(getFragment());
        }
    }

    public MenuDomain getMenu() {
        return menu;
    }
}
