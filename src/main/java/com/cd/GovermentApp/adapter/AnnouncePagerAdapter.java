package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.activity.fragment.AnnounceFragment;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of AnnounceFragment pages, one per child of the current menu.
 */
public class AnnouncePagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final ArrayList<Fragment> mFragmentList;
    private MenuDomain menu;
    private ArrayList<String> mTitles = new ArrayList<String>();

    public AnnouncePagerAdapter(Base context,
                              FragmentManager fm) {
        super(fm);
        mContext = context;
        mFragmentList = new ArrayList<Fragment>();
    }

    private Fragment getFragment() {
        return new AnnounceFragment();
    }

    @Override
    public Fragment getItem(int i) {
        // updateFragmentList keeps a fragment for every page, so the modulo does not wrap. It
        // divides by zero if no fragments exist.
        return mFragmentList.get(i % mFragmentList.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // indexOf gives -1 (POSITION_UNCHANGED) for fragments not in the list, so the pager keeps
        // them on refresh.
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

    public void loadData(Base base, int pos, boolean showDialog, MenuDomain menuDomain,
                         Callback callback) {
        AnnounceFragment announceFragment = (AnnounceFragment)mFragmentList.get(pos);
        announceFragment.loadData(base, showDialog, menuDomain, callback);
    }

    public void addData(Base base, int pos,
                         MenuDomain menuDomain, Callback callback) {
        AnnounceFragment announceFragment = (AnnounceFragment) mFragmentList.get(pos);
        announceFragment.addData(base, menuDomain, callback);
    }

    /**
     * Titles are rebuilt from the menu children; fragments are added for pages the menu adds.
     */
    public void setMenu(MenuDomain menu) {
        if(menu != null) {
            this.menu = menu;
            mTitles = new ArrayList<>();
            List<MenuDomain> children = menu.getChild();

            for (MenuDomain item : children) {
                mTitles.add(item.getName());
            }
            updateFragmentList();
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the fragments already made and adds one for each title past them, so the page count
     * never grows past the fragment count.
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
