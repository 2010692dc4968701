/*
 * Holds the SQL templates, accessor-name prefixes and the Java-to-column-type table that Store
 * uses to build schema statements and reflective getter and setter names.
 */
package com.cd.GovermentApp.support.core.dao.support;

import com.cd.GovermentApp.support.core.dao.helper.StoreRegister;

import java.util.HashMap;

/**
 * 该类主要实现一些工具方法，例如些字符串常量，取得列类型
 * 
 */
public class Helper {
	/**
	 * Filled by String.format with table, column and type in that order, e.g. ("_User", "_age",
	 * "integer") gives "alter table _User add column _age integer;".
	 */
	public static final String ALTER_TABLE_ADD_COLUMN = "alter table %1$s add column %2$s %3$s;";

	public static final String GET = "get";

	public static final String SET = "set";

	public static final String IS = "is";

	public static final String INTEGER = "integer";

	public static final String BLOB = "BLOB";
	
	public static final String TEXT = "text";

	public static final String REAL = "REAL";

	public static final String NUMERIC = "NUMERIC";

	public static final String GET_ID = "getId";

	public static final String SET_ID = "setId";

	/**
	 * A new table starts with only the _id key column, and Store adds every other column one at a
	 * time with ALTER_TABLE_ADD_COLUMN.
	 */
	public static final String CREATE_TABLE = "create table %1$s (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL);";

	public static final String CREATE_INDEX = "CREATE INDEX IF NOT EXISTS idx_%1$s ON %2$s('%3$s');";

	public static final String CREATE_UNIQUE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS index_%1$s ON %2$s('%3$s');";
	public static final String PREFIX = "_";

	/** Java 类型与数据库列类型的对应关系 */
	private static HashMap<Class, String> columnTypeMap = new HashMap<Class, String>() {
		{
			put(int.class, INTEGER);
			put(Integer.class, INTEGER);
			put(long.class, NUMERIC);
			put(Long.class, NUMERIC);
			put(boolean.class, TEXT);
			put(Boolean.class, TEXT);
			put(float.class, REAL);
			put(Float.class, REAL);
			put(double.class, REAL);
			put(Double.class, REAL);
		}
	};

	/**
	 * The binary flag wins and gives BLOB. Otherwise the mapped type is used only when
	 * StoreRegister.isStoredObject accepts the type and the map has an entry for it. For example,
	 * Long.class yields NUMERIC in that case and TEXT in every other case.
	 */
	public static String getColumnType(Class type, boolean binary) {
		if (binary)
			return BLOB;
		else
			return StoreRegister.isStoredObject(type)
					&& columnTypeMap.containsKey(type) ? columnTypeMap.get(type)
					: TEXT;

	}
}
