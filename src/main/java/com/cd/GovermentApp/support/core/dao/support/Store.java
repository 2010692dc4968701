package com.cd.GovermentApp.support.core.dao.support;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.cd.GovermentApp.support.core.dao.annotation.NeedStore;
import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.dao.helper.StoreRegister;
import com.cd.GovermentApp.support.core.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;

import junit.framework.Assert;

/**
 * 该类可以根据对象产生DDL的SQL，也可以把相应的对象转换为存储用的ContentValues对象
 * 
 */
public class Store {

	/**
	 * Log tag for the failure logged in dbCursorToDaoObject.
	 */
	private static String tag = Store.class.getSimpleName();

	/**
	 * 根据实体对象中的注解信息，实现数据表的创建
	 * 
	 * @param clazz
	 * @param db
	 */
	public static void generateCreate(
			Class<? extends DomainObject> clazz, SQLiteDatabase db) {
		
		// The table must exist before any ALTER runs; createTable creates it with only _id and
		// returns the name that every following statement uses.
		String tableName = createTable(clazz, db);
		Field[] fileds = clazz.getDeclaredFields();
		String fieldName;
		Field field;
		for (int i = 0, length = fileds.length; i < length; i++) {
			field = fileds[i];
			if (field.isAnnotationPresent(NeedStore.class)) {

				NeedStore store = field.getAnnotation(NeedStore.class);
				fieldName = generateFieldName(store.name(), field.getName());
				// The _id column already exists from CREATE_TABLE, so a field mapped to _id is
				// skipped; adding it again would make ALTER TABLE fail on a duplicate column.
				if (!"_id".equals(fieldName)) {
					alertAndAddColumn(db, tableName, field, fieldName,
							store.drawable());
					// When both flags are set, index takes precedence and unique_index is not
					// applied.
					if (store.index()) {
						createIndexColumn(db, tableName, fieldName);
					} else if (store.unique_index()) {
						createUniqueIndexColumn(db, tableName, fieldName);
					}
				}
			}
		}

		/** 继承类中存在注解 */
		while (clazz.getSuperclass() != null) {
			// The walk goes up to Object, and each superclass contributes its own declared
			// annotated fields; the unchecked cast only changes the static type.
			clazz = (Class<? extends DomainObject>) clazz.getSuperclass();
			fileds = clazz.getDeclaredFields();
			for (int i = 0, length = fileds.length; i < length; i++) {
				field = fileds[i];
				if (field.isAnnotationPresent(NeedStore.class)) {

					NeedStore store = field.getAnnotation(NeedStore.class);
					fieldName = generateFieldName(store.name(), field.getName());

					if (!"_id".equals(fieldName)) {
						alertAndAddColumn(db, tableName, field, fieldName,
								store.drawable());
						if (store.index()) {
							createIndexColumn(db, tableName, fieldName);
						} else if (store.unique_index()) {
							createUniqueIndexColumn(db, tableName, fieldName);
						}
					}
				}
			}
		}
	}

	/**
	 * 更新表结构，实现类中的注解更新，主要还是增加表中的列
	 * 
	 * @param clazz
	 * @param db
	 */
	public static void generateUpdate(
			Class<? extends DomainObject> clazz, SQLiteDatabase db) {
		String tableName = getStoreAnnotationTableName(clazz);

		String sql = "PRAGMA table_info('" + tableName + "')";
		Cursor cursor = db.rawQuery(sql, new String[] {});

		/** 如果表不存在，那么需要创建表结构 */
		if (cursor.getCount() == 0) {
			cursor.close();
			generateCreate(clazz, db);
		} else {
			/** 存在此表 */
			String fieldName, name, type;
			Field field;

			// Maps each existing column name to its declared type; only the keys are consulted
			// below.
			HashMap<String, String> columns = new HashMap<String, String>();

			while (cursor.moveToNext()) {
				name = cursor.getString(cursor.getColumnIndex("name"));
				type = cursor.getString(cursor.getColumnIndex("type"));
				columns.put(name, type);
			}
			cursor.close();

			/** 仅仅是更新表的列 */
			Field[] fileds = clazz.getDeclaredFields();
			for (int i = 0, length = fileds.length; i < length; i++) {
				field = fileds[i];
				if (field.isAnnotationPresent(NeedStore.class)) {

					NeedStore store = field.getAnnotation(NeedStore.class);
					fieldName = generateFieldName(store.name(), field.getName());
					// An existing column only gets the index calls, while a missing column is
					// added without them. Its index calls therefore run on a later update, once
					// the column exists.
					if (columns.containsKey(fieldName)) {
						if (store.index()) {
							createIndexColumn(db, tableName, fieldName);
						} else if (store.unique_index()) {
							createUniqueIndexColumn(db, tableName, fieldName);
						}
					} else {
						alertAndAddColumn(db, tableName, field, fieldName,
								store.drawable());
					}
				}
			}

			/** 继承类中存在注解 */
			while (clazz.getSuperclass() != null) {
				clazz = (Class<? extends DomainObject>) clazz.getSuperclass();
				fileds = clazz.getDeclaredFields();
				for (int i = 0, length = fileds.length; i < length; i++) {
					field = fileds[i];
					if (field.isAnnotationPresent(NeedStore.class)) {

						NeedStore store = field.getAnnotation(NeedStore.class);
						fieldName = generateFieldName(store.name(),
								field.getName());

						if (columns.containsKey(fieldName)) {
							if (store.index()) {
								createIndexColumn(db, tableName, fieldName);
							} else if (store.unique_index()) {
								createUniqueIndexColumn(db, tableName,
										fieldName);
							}
						} else {
							alertAndAddColumn(db, tableName, field, fieldName,
									store.drawable());
						}
					}
				}
			}
		}
	}

	/**
	 * 创建表，仅仅创建最基本的信息，其中包括表名 ，_id
	 * 
	 * @param clazz
	 * @param db
	 */
	public static String createTable(
			Class<? extends DomainObject> clazz, SQLiteDatabase db) {
		String tableName = getStoreAnnotationTableName(clazz);
		db.execSQL(String.format(Helper.CREATE_TABLE, tableName));
		return tableName;
	}

	/**
	 * 增加表的列
	 * 
	 * @param db
	 *            数据库实例
	 * @param tableName
	 *            表名
	 * @param field
	 *            属性对象
	 * @param fieldName
	 *            列名
	 */
	public static void alertAndAddColumn(SQLiteDatabase db, String tableName,
			Field field, String fieldName, boolean isBinary) {
		// The column type comes from Helper.getColumnType on the field's declared type, or is BLOB
		// when isBinary (the NeedStore drawable flag) is set.
		db.execSQL(String.format(Helper.ALTER_TABLE_ADD_COLUMN, tableName,
				fieldName, Helper.getColumnType(field.getType(), isBinary)));
	}

	/**
	 * 创建索引（当前为空实现）
	 * 
	 * @param db
	 * @param tableName
	 * @param indexColumName
	 */
	public static void createIndexColumn(SQLiteDatabase db, String tableName,
			String indexColumName) {
	}

	/**
	 * 创建唯一索引（当前为空实现）
	 * 
	 * @param db
	 * @param tableName
	 * @param indexColumName
	 */
	public static void createUniqueIndexColumn(SQLiteDatabase db,
			String tableName, String indexColumName) {
	}

	/**
	 * 得到实体类中的注解 名称，如果没有注解，那么默认就使用类名
	 * 
	 * @param clazz
	 * @return
	 */
	public static String getStoreAnnotationTableName(
			Class<? extends DomainObject> clazz) {
		// The default name is the simple class name with an underscore in front, e.g. class User
		// maps to _User; a class-level NeedStore name replaces it exactly as given.
		String tableName = "_" + clazz.getSimpleName();
		if (clazz.isAnnotationPresent(NeedStore.class)) {
			NeedStore store = clazz.getAnnotation(NeedStore.class);
			tableName = store.name();
		}
		return tableName;
	}

	/**
	 * 把对象转换为存储用的ContentValues
	 * 
	 * @param object
	 * @return ContentValues
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	public static ContentValues getStoreContentValues(DomainObject object)
			throws ClassNotFoundException, NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {

		// A null object fails this assertion before any reflection runs.
		Assert.assertNotNull(object);
		ContentValues values = new ContentValues();

		LinkedHashSet<Field> set = new LinkedHashSet<Field>();
		// The LinkedHashSet removes duplicates of public fields that are both declared and public,
		// and keeps declared fields first. Superclass fields are added whatever their access, as
		// generateCreate makes columns for them.
		Collections.addAll(set, object.getClass().getDeclaredFields());
		Collections.addAll(set, object.getClass().getFields());
		for (Class<?> c = object.getClass().getSuperclass(); c != null; c = c.getSuperclass()) {
			Collections.addAll(set, c.getDeclaredFields());
		}

		for (Field field : set) {
			if (field.isAnnotationPresent(NeedStore.class)) {
				// The getter name comes from the Java field name, not the column name, so the
				// class must expose a public getter matching generateGetMethod's result.
				String methodName = generateGetMethod(field);
				NeedStore store = field.getAnnotation(NeedStore.class);
				String fieldName = generateFieldName(store.name(),
						field.getName());
				Object value;
				Class clazz;
				/** 开始判断类型 */

				if (StoreRegister.isStoredObject(field.getType())) {
					/** 获取持久的对象的ID */
					Class<?> doClass = Class.forName(field.getType().getName());
					// For a related stored object only its id is written: the getter returns the
					// object, and getId is looked up as a public method through the superclass of
					// the field's declared type.
					Object obj = object.getClass().getMethod(methodName)
							.invoke(object);
					// When the related object is null, no entry is put for this column.
					if (obj != null) {
						value = doClass.getSuperclass()
								.getMethod(Helper.GET_ID).invoke(
										obj);
						// A related object that has not been saved has a null id; 0 is written in
						// its place and handling moves on to the next field.
						if (value == null) {
							Log
									.e(
											"Storer",
											"DomainObject field "
													+ field.getName()
													+ " does not be stored, make sure "
													+ field.getName()
													+ " has been saved.");
							values.put(fieldName, 0);
							continue;
						}
						values.put(fieldName, (Integer) value);
					}
				} else {

					/** 非持久化的对象 */
					value = object.getClass().getMethod(methodName).invoke(
							object);
					if (value != null) {

						// Dispatch uses the runtime class of the returned value. A primitive
						// getter's result arrives boxed, so the wrapper checks are the ones that
						// match.
						clazz = value.getClass();
						// A drawable field must hold a BitmapDrawable; its bitmap is PNG-encoded
						// at quality 100 and the bytes go into the BLOB column.
						if (store.drawable()) {
							BitmapDrawable bd = (BitmapDrawable) value;
							Bitmap bmp = bd.getBitmap();
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
							values.put(fieldName, os.toByteArray());
							continue;
						}

						if (clazz.equals(Integer.class)
								|| clazz.equals(int.class)) {
							values.put(fieldName, (Integer) value);
						} else if (clazz.equals(Boolean.class)
								|| clazz.equals(boolean.class)) {
							values.put(fieldName, (Boolean) value);
						} else if (clazz.equals(Long.class)
								|| clazz.equals(long.class)) {
							values.put(fieldName, (Long) value);
						} else if (clazz.equals(Float.class)
								|| clazz.equals(float.class)) {
							values.put(fieldName, (Float) value);
						} else if (clazz.equals(Double.class)
								|| clazz.equals(double.class)) {
							values.put(fieldName, (Double) value);
						} else if (clazz.isEnum()) {
							// Enums are stored by name(), which invokValueToObject turns back into
							// a constant with Enum.valueOf.
							values.put(fieldName, ((Enum) value).name());
						} else {
							// Every other type is cast to String, so such a field's value must be
							// a String at run time.
							values.put(fieldName, (String) value);
						}
					}
				}
			}
		}

		// The object's own id goes under _id when it is set; a null id leaves _id out of the
		// values.
		Integer id = (Integer) object.getClass().getMethod(Helper.GET_ID).invoke(
				object);
		if (id != null) {
			values.put("_id", id);
		}
		return values;
	}

	/**
	 * 生成get方法
	 * 
	 * @param field
	 * @return
	 */
	public static String generateGetMethod(Field field) {
		String fieldName = field.getName();
		// As a side effect the Field is made accessible, although values here are only read and
		// written through accessor methods.
		field.setAccessible(true);
		boolean bool = field.getType().equals(boolean.class);
		// Only primitive boolean gets the is prefix, and Boolean wrapper fields use get. E.g.
		// boolean active gives isActive, and String name gives getName.
		StringBuilder methodName = new StringBuilder(bool ? Helper.IS : Helper.GET);
		String s = fieldName.toUpperCase();
		// Only the first character is upper-cased and the rest is kept as written, e.g. userName
		// gives getUserName.
		methodName.append(s.charAt(0)).append(
				fieldName.substring(1, fieldName.length()));
		return methodName.toString();
	}

	/**
	 * 生成set方法
	 * 
	 * @param field
	 * @return
	 */
	public static String generateSetMethod(Field field) {
		String fieldName = field.getName();
		field.setAccessible(true);
		// Same naming rule as generateGetMethod but always with set, so boolean active gives
		// setActive.
		StringBuilder methodName = new StringBuilder(Helper.SET);
		String s = fieldName.toUpperCase();
		methodName.append(s.charAt(0)).append(
				fieldName.substring(1, fieldName.length()));
		return methodName.toString();
	}

	/**
	 * 得到列名称
	 * 
	 * @param name
	 * @param fieldName
	 * @return
	 */
	public static String generateFieldName(String name, String fieldName) {
		// When StringUtils.isEmpty(name) holds, the column is Helper.PREFIX plus the field name,
		// e.g. field age gives _age. Otherwise the annotation name is used unchanged.
		return StringUtils.isEmpty(name) ? Helper.PREFIX + fieldName : name;
	}

	/**
	 * 把查询返回的游标结果封装成DAO对象
	 * 
	 * @param cursor
	 * @param clazz
	 * @return
	 */
	public static DomainObject dbCursorToDaoObject(Cursor cursor,
			Class<? extends DomainObject> clazz) {
		DomainObject object = null;

		try {
			Class<?> doClass = Class.forName(clazz.getName());
			// The class needs a public no-argument constructor, since getConstructor finds only
			// public ones.
			Constructor<?> constructor = doClass.getConstructor();
			Object obj = constructor.newInstance();

			// Fields declared on the class itself must all map. A failure here aborts the whole
			// conversion, and the method returns null after logging.
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				if (field.isAnnotationPresent(NeedStore.class)) {
					invokValueToObject(cursor, clazz, obj, field);
				}
			}

			while (clazz.getSuperclass() != null) {
				clazz = (Class<? extends DomainObject>) clazz.getSuperclass();

				fields = clazz.getDeclaredFields();
				for (Field field : fields) {
					if (field.isAnnotationPresent(NeedStore.class)) {
						// Superclass fields are filled best-effort: a failure on one field is
						// skipped and the remaining fields still map.
						try {
							invokValueToObject(cursor, clazz, obj, field);
						} catch (Exception e) {
							// 父类字段赋值失败时忽略
						}
					}
				}
			}
			object = (DomainObject) obj;

		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		// The result is null after any failure outside the superclass loop, so callers must handle
		// null.
		return object;
	}

	public static void invokValueToObject(Cursor cursor,
			Class<? extends DomainObject> clazz, Object obj, Field field)
			throws ClassNotFoundException, NoSuchMethodException,
			InvocationTargetException, IllegalAccessException,
			InstantiationException {
		// Values come from the cursor's current row, so the caller must have moved the cursor onto
		// a row first.
		NeedStore store = field.getAnnotation(NeedStore.class);
		String fieldName = generateFieldName(store.name(), field.getName());
		String methodName = generateSetMethod(field);
		Object fieldValue;
		Class<?> fieldType = field.getType();
		if (StoreRegister.isStoredObject(fieldType)) {
			Class<?> doClass = Class.forName(fieldType.getName());
			Constructor<?> constructor = doClass.getConstructor();
			// The related object is a new instance carrying only the stored id; none of its other
			// columns are loaded.
			Object domain = constructor.newInstance();

			Integer value = cursor.getInt(cursor.getColumnIndex(fieldName));

			// setId(Integer) must be declared directly on the superclass of the field's type,
			// because getDeclaredMethod does not see inherited methods.
			doClass.getSuperclass().getDeclaredMethod(
					Helper.SET_ID, Integer.class).invoke(domain, value);
			// The setter must be declared on the class that declares the field. Inherited setters
			// are not found by getDeclaredMethod. A NULL value (no related object when saved) sets
			// null.
			clazz.getDeclaredMethod(methodName, fieldType).invoke(obj,
					cursor.isNull(cursor.getColumnIndex(fieldName)) ? null : domain);
		} else {
			if (store.drawable()) {
				byte[] imageBytes = cursor.getBlob(cursor.getColumnIndex(fieldName));
				// A NULL blob (no drawable when saved) reads back as null.
				fieldValue = null;
				if (imageBytes != null) {
					Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
					fieldValue = new BitmapDrawable(bmp);
				}
			} else {
				/** 非持久化的对象 */
				if (fieldType.equals(int.class) || fieldType.equals(Integer.class)) {
					fieldValue = (cursor.getInt(cursor.getColumnIndex(fieldName)));
				} else if (fieldType.equals(Boolean.class)
						|| fieldType.equals(boolean.class)) {
					// The column text is parsed with Boolean.valueOf, which gives true only for
					// "true" in any letter case, and false for anything else, including null.
					fieldValue = (Boolean.valueOf(cursor.getString(cursor
							.getColumnIndex(fieldName))));
				} else if (fieldType.equals(Long.class)
						|| fieldType.equals(long.class)) {
					fieldValue = (cursor.getLong(cursor
							.getColumnIndex(fieldName)));
				} else if (fieldType.equals(Float.class)
						|| fieldType.equals(float.class)) {
					fieldValue = (cursor.getFloat(cursor
							.getColumnIndex(fieldName)));
				} else if (fieldType.equals(Double.class)
						|| fieldType.equals(double.class)) {
					fieldValue = (cursor.getDouble(cursor
							.getColumnIndex(fieldName)));
				} else if (fieldType.isEnum()) {
					// The constant is rebuilt from the stored name; a name with no matching
					// constant makes Enum.valueOf throw IllegalArgumentException.
					fieldValue = Enum.valueOf(
							(Class) Class.forName(fieldType.getName()), cursor
									.getString(cursor
											.getColumnIndex(fieldName)));
				} else {
					fieldValue = (cursor.getString(cursor
							.getColumnIndex(fieldName)));
				}
			}

			// The setter is looked up with the field's exact declared type, so an int field needs
			// setX(int), not setX(Integer).
			clazz.getDeclaredMethod(methodName, fieldType).invoke(obj,
					fieldValue);
		}

	}

}
