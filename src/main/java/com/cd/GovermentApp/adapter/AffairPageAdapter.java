/*
 * Pages one AffairFragment per child of a menu and titles each page with the child's name. setMenu
 * rebuilds the titles and tops up the fragment list. loadData and addData forward to the fragment
 * at a page index, so setMenu must run before them.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.activity.fragment.AffairFragment;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.Callback;

import java.util.ArrayList;
import java.util.List;

public class AffairPageAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    /**
     * This list only grows, and the page count comes from mTitles, so it can hold more fragments
     * than there are pages.
     */
    private final ArrayList<Fragment> mFragmentList;
    private MenuDomain menu;
    private ArrayList<String> mTitles = new ArrayList<String>();

    public AffairPageAdapter(Base context,
                              FragmentManager fm) {
        super(fm);
        mContext = context;
        mFragmentList = new ArrayList<Fragment>();
    }

    private Fragment getFragment() {
        return new AffairFragment();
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
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // after setMenu the pages are re-created and the titles read again.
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

    public void loadData(Base base, int pos, boolean showDialog, MenuDomain menuDomain,
                         Callback callback) {
        // pos must be below the fragment count. The cast holds because getFragment only makes
        // AffairFragment instances.
        AffairFragment affairFragment = (AffairFragment)mFragmentList.get(pos);
        affairFragment.loadData(base, showDialog, menuDomain, callback);
    }

    public void addData(Base base, int pos,
                         MenuDomain menuDomain, Callback callback) {
        AffairFragment affairFragment = (AffairFragment) mFragmentList.get(pos);
        affairFragment.addData(base, menuDomain, callback);
    }

    /**
     * The title list is replaced; the fragments are kept, see updateFragmentList.
     */
    public void setMenu(MenuDomain menu) {
        if(menu != null) {
            this.menu = menu;
            mTitles = new ArrayList<String>();
            // getChild must not be null, since it is iterated directly.
            List<MenuDomain> children = menu.getChild();

            // Example: a menu with four children gives four titles and four fragments; a later
            // menu with two keeps the four fragments but shows two pages.
            for (MenuDomain item : children) {
                mTitles.add(item.getName());
            }
            updateFragmentList();
            notifyDataSetChanged();
        }
    }

    /**
     * Fragments already made are kept; a later menu with more children than the first gets one new
     * fragment for each page it adds.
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
