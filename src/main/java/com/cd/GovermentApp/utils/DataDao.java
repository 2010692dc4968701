/*
 * Stores the app's two-level menu in a SQLite table through DaoImp and reads it back as parents
 * holding child lists. saveMenu replaces the table's contents and records each item's position
 * among its siblings. getMenus loads rows whose parent id is 0, then queries each parent's
 * children by its id, with both levels sorted by position. One lazily created instance serves all
 * callers.
 */
package com.cd.GovermentApp.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.dao.imp.DaoImp;
import com.cd.GovermentApp.support.core.dao.support.Store;
import com.cd.GovermentApp.support.core.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class DataDao extends DaoImp {

	private String tag = DataDao.class.getSimpleName();

	private static DataDao mDataDao;

	private DataDao(Context context) {
		super(context);
	}

	/**
	 * Built on first use from Global's context, so that context must be set before the first call.
	 */
	public static DataDao getInstance() {
		if (mDataDao == null)
			mDataDao = new DataDao(Global.getContext());
		return mDataDao;
	}

	/**
	 * 保存菜单
	 * 
	 * @param menuDomains
	 */
	public void saveMenu(List<MenuDomain> menuDomains) {

		// Clearing the table first makes this a full replace: menus missing from the new list are
		// gone afterwards.
		truncateTable(MenuDomain.class);

		int i = 0;
		for (MenuDomain menuDomain : menuDomains) {
			// Positions start at 30 for each list, so the first sibling gets 30 and the second 31.
			// Children restart at 30 under each parent.
			menuDomain.setPosition(transToASC(i++));
			insert(menuDomain);
			List<MenuDomain> children = menuDomain.getChild();

			if (children != null) {
				if (children.size() == 0)
					continue;
				int j = 0;
				for (MenuDomain menuDomainChild : children) {
					menuDomainChild.setPosition(transToASC(j++));
					insert(menuDomainChild);
				}
			}
		}
	}

	private int transToASC(int index) {
		return index + 30;
	}

	/**
	 * 获取所有的菜单
	 */
	public List<MenuDomain> getMenus() {

		SQLiteDatabase db = openDatabase();

		Cursor cursor = null;
		Cursor cursor_child = null;
		StringBuffer sql = new StringBuffer("SELECT * FROM ");
		StringBuffer sql_child = new StringBuffer("SELECT * FROM ");
		List<MenuDomain> menuDomains = new ArrayList<MenuDomain>();
		List<MenuDomain> childs = new ArrayList<MenuDomain>();
		try {
			sql.append(Store.getStoreAnnotationTableName(MenuDomain.class));
			sql.append(" WHERE _parent_id=0 ORDER BY _position asc");
			sql_child.append(Store.getStoreAnnotationTableName(MenuDomain.class));
			sql_child.append(" WHERE _parent_id=? ORDER BY _position asc");

			cursor = db.rawQuery(sql.toString(), null);

			if (cursor != null) {

				while (cursor.moveToNext()) {
					MenuDomain domain = (MenuDomain) Store.dbCursorToDaoObject(cursor, MenuDomain.class);
					// Children are matched on the id read back from the parent row, so a child
					// appears only if its stored _parent_id equals that id.
					cursor_child = db.rawQuery(sql_child.toString(), new String[] { String.valueOf(domain.getId()) });
					childs = new ArrayList<MenuDomain>();
					if (cursor_child != null) {
						while (cursor_child.moveToNext()) {
							MenuDomain domain_child = (MenuDomain) Store.dbCursorToDaoObject(cursor_child, MenuDomain.class);
							childs.add(domain_child);
						}
						// 每个父菜单的子游标用完即关闭
						cursor_child.close();
					}
					domain.setChild(childs);
					menuDomains.add(domain);
				}

			}

		} catch (Exception e) {
			// A failure is only logged, and the parents collected before it are still returned,
			// possibly as an empty list.
			Log.e(tag, e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
			if (cursor_child != null)
				cursor_child.close();
		}

		return menuDomains;
	}
}
