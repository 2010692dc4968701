package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.activity.fragment.QueryFragment;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * One QueryFragment per child menu title; the fragments are reused when the menu changes, and a
 * new one is made for each page a later menu adds.
 */
public class QueryPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final ArrayList<Fragment> mFragmentList;
    private List<String> mTitles = new ArrayList<>();
    private MenuDomain menu;

    public QueryPagerAdapter(Base base, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.mContext = base;
        mFragmentList = new ArrayList<>();
    }

    private Fragment getFragment() {
        return new QueryFragment();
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
        // Returning POSITION_NONE makes the pager re-create every page on notifyDataSetChanged, so
        // tab titles follow the new menu.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The page count follows the titles; updateFragmentList keeps a fragment for each.
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        return mTitles.get(position);
    }

    public void loadData(Base base,int pos,boolean showDialog, MenuDomain menu, Callback callback) {
        // pos must be below the page count.
        QueryFragment queryFragment = (QueryFragment) mFragmentList.get(pos);
        queryFragment.loadData(base,showDialog, menu, callback);
    }

    /**
     * 切换列表之后，刷新view,现根据切换的menu提前拿到view
     */
    public void fixView(int page) {
        QueryFragment queryFragment = (QueryFragment) mFragmentList.get(page);
        queryFragment.fixView();
    }

    /**
     * A null menu is ignored and keeps the previous titles and menu.
     */
    public void setMenu(MenuDomain menu) {
        if (menu != null) {
            this.menu = menu;
            this.mTitles = new ArrayList<>();
            List<MenuDomain> children = menu.getChild();
            setMenu(children);
        }
    }

    public void setMenu(List<MenuDomain> menuList) {
        for (MenuDomain item : menuList) {
            mTitles.add(item.getName());
        }
        // The titles must be filled before this runs, because it sizes the fragment list from
        // them.
        updateFragmentList();
        notifyDataSetChanged();
    }

    public void updateFragmentList() {
        // Later menus reuse the fragments already built and get new ones for the pages they add.
        for (int i = mFragmentList.size(); i < mTitles.size(); i++) {
            mFragmentList.add(getFragment());
        }

    }

    public MenuDomain getMenu() {
        return menu;
    }
}
