/*
 * Implements Dao on SQLite by turning the column-to-value map that Store extracts from an object
 * into a compiled statement and running it. One DatabaseHelper is held statically and shared by
 * all instances, while each instance keeps its own database handle from openDatabase, which
 * several methods refresh before use. Each write runs in its own transaction unless the current
 * thread already holds the database lock, in which case it runs inside the caller's. insert
 * behaves as an upsert: an object whose id is already in its table is updated instead.
 */
package com.cd.GovermentApp.support.core.dao.imp;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.cd.GovermentApp.support.core.dao.Dao;
import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.dao.helper.DatabaseHelper;
import com.cd.GovermentApp.support.core.dao.support.Store;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import junit.framework.Assert;

public class DaoImp implements Dao {
    private static final String tag = DaoImp.class.getSimpleName();

    /**
     * Static, so every DaoImp uses the first helper built, with the name and version it was built
     * with.
     */
    private static SQLiteOpenHelper DBHelper;
    private Context mContext;
    private String mDatabaseName = "data.db";
    private SQLiteDatabase  db;

    /**
     * The name is read only when getDBHelper builds the shared helper; the constructor already
     * does that, so a later change takes effect only after openDatabase drops the helper on an
     * error.
     */
    public void setDatabaseName(String databaseName) {
        mDatabaseName = databaseName;
    }

    public  DaoImp(Context _context) {
        this.mContext=_context;
        db=openDatabase();
    }




    /**
     * Produces INSERT INTO table(`a`,`b`) VALUES (?,?) with one placeholder per stored value. For
     * values {name="x", age=5L} it binds "x" as text and 5 as an integer. The result is SQLite's
     * row id, or -1 when there are no values or the insert fails. Runs on the current db handle
     * without reopening it.
     */
    public Long executeInsert(DomainObject obj) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        StringBuilder buffer = new StringBuilder();
        buffer.append("INSERT");
        buffer.append(" INTO ");
        buffer.append(Store.getStoreAnnotationTableName(obj.getClass()));
        buffer.append('(');
        ContentValues values = Store.getStoreContentValues(obj);
        int count = 0;
        if (values != null && values.size() > 0) {
            count = values.size();
        }

        Object[] sqlArgs = new Object[count];

        long rtn = -1;
        if (count > 0) {
            int i = 0;
            // Keys and arguments are collected in the same loop, so column order and binding order
            // always match.
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                buffer.append(i > 0 ? "," : "");
                buffer.append("`").append(entry.getKey()).append("`");
                sqlArgs[i] = entry.getValue();
                i++;
            }
            buffer.append(')');

            buffer.append(" VALUES (");
            for (i = 0; i < count; i++) {
                buffer.append(i > 0 ? ",?" : "?");
            }
            buffer.append(')');


            SQLiteStatement statement = db.compileStatement(buffer.toString());
            // Long values are bound as integers, everything else as its text form
            for (i = 0; i < count; i++) {
                if(sqlArgs[i] instanceof Long){
                    statement.bindLong(i + 1, (Long)sqlArgs[i]);
                }else{
                    statement.bindString(i + 1, String.valueOf(sqlArgs[i]));
                }
            }
            // A thread holding the lock is already inside a transaction, so the insert joins that
            // one and commits with it. Otherwise it gets its own transaction.
            if (db.isDbLockedByCurrentThread()) {
                synchronized (statement) {
                    rtn = statement.executeInsert();
                }
            } else {
                db.beginTransaction();
                try {
                    synchronized (statement) {
                        rtn = statement.executeInsert();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            statement.close();
        }

        return rtn;
    }

    /**
     * Runs DELETE FROM table WHERE _id=? with the id bound as text.
     */
    public synchronized void delete(int id, Class<? extends DomainObject> clazz) {
        String tableName = Store.getStoreAnnotationTableName(clazz);
        db=openDatabase();
        executeDelete(tableName, new String[]{"_id"}, new String[]{String.valueOf(id)});
    }

    /**
     * Passing null conditions leaves out the WHERE clause, so every row of the class's table is
     * removed.
     */
    public  synchronized void clear(Class<? extends DomainObject> clazz) {
        String tableName = Store.getStoreAnnotationTableName(clazz);
        db=openDatabase();
        executeDelete(tableName, null, null);
    }

    /**
     * Each name in where becomes name=?, joined with and, and args are bound as text in the same
     * positions; args needs at least as many entries as where. For example, where {"_id","type"}
     * and args {"3","a"} give DELETE FROM t WHERE _id=? and type=?.
     */
    public void executeDelete(String tableName, String[] where, String[] args) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("DELETE FROM ").append(tableName);

        if (where != null) {
            buffer.append(" WHERE ");

            String[] ws = new String[where.length];
            for (int i = 0; i < where.length; i++) {
                ws[i] = where[i] + "=?";
            }

            String join = TextUtils.join(" and ", ws);
            buffer.append(join);
        }


        db=openDatabase();
        SQLiteStatement statement = db.compileStatement(buffer.toString());
        if (where != null) {
            for (int i = 0; i < where.length; i++) {
                statement.bindString(i + 1, String.valueOf(args[i]));
            }
        }
        if (db.isDbLockedByCurrentThread()) {
            synchronized (statement) {
                statement.execute();
            }
        } else {
            db.beginTransaction();
            try {
                synchronized (statement) {
                    statement.execute();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        statement.close();
    }


    /**
     * Lazily builds the shared helper, using the app's versionCode as the schema version so a
     * higher versionCode triggers onUpgrade. If the package lookup fails, the error is logged and
     * null is returned.
     */
    public synchronized SQLiteOpenHelper getDBHelper() {
        if (null == DBHelper) {
        	try {
                PackageInfo pckgInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                DBHelper = new DatabaseHelper(mContext, mDatabaseName, pckgInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(tag + "|getDBHelper", e.toString());
            }
        }
        return DBHelper;
    }

    /**
     * A read-only handle is asked for once more. On an SQLiteException the shared helper is
     * dropped and rebuilt with the current name, and the new handle is also stored in the instance
     * field; an error from that retry propagates.
     */
    public synchronized SQLiteDatabase openDatabase() {
        SQLiteDatabase db;
        try {
            db = getDBHelper().getWritableDatabase();
            if (db.isReadOnly()) {
                db = getDBHelper().getWritableDatabase();
            }
        } catch (SQLiteException ex) {
            Log.e(tag, ex.toString());
            DBHelper=null;
            db = this.db = getDBHelper().getWritableDatabase();
        }
        return db;
    }

    /**
     * Returns true when at least one row has the given _id; the query selects a constant 1, so
     * only the row count is read.
     */
    public boolean exists(int id, String tableName) {
        String sql = new StringBuffer("select 1 from ").append(tableName).append(" where ").append("_id").append(" =  ?").toString();
        db=openDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(id)});
        int rtn = cur.getCount();
        cur.close();
        return rtn > 0;
    }

    /**
     * With a non-null id, the table is checked first. If the row exists, the object is updated and
     * the stored id is returned. Otherwise a new row is inserted and its row id is written back
     * into the object. Any exception is logged and -1 is returned, as it is for a failed insert.
     */
    @Override
    public synchronized long insert(DomainObject object) {

        long rtn = -1;

        if (object != null) {
            try {
                Integer id = object.getId();
                if (null != id) {
                    DomainObject obj = query(id, object.getClass());
                    if (obj != null) {
                        update(object);
                        return obj.getId();
                    }
                }
                rtn = executeInsert(object);
                if (rtn == -1) {
                    return rtn;
                }
                // The cast keeps only the low 32 bits of the row id, so row ids above
                // Integer.MAX_VALUE would not round-trip.
                object.setId((int) rtn);
            } catch (Exception e) {
                Log.e(tag , e.toString());
            }
        }

        return rtn;
    }

    @Override
    public synchronized void delete(DomainObject object) {
        // A null id fails this assertion with an AssertionFailedError before anything is deleted.
        Assert.assertNotNull("DomainObject doesn't be saved.", object.getId());
        delete(object.getId(), object.getClass());
        // Clearing the id afterwards makes isNew true, so inserting the same object again creates
        // a new row.
        object.setId(null);
    }


    /**
     * Produces UPDATE table SET `a`=?,`b`=? WHERE _id=5 and binds every value as text, including
     * Long values that insert binds as integers. Each reflective failure fails an assertion that
     * uses the exception's simple name as its message, which throws AssertionFailedError.
     */
    @Override
    public synchronized boolean update(DomainObject object) {


        String tableName = Store.getStoreAnnotationTableName(object.getClass());

        try {
            ContentValues values = Store.getStoreContentValues(object);

            final StringBuilder buffer = new StringBuilder();
            buffer.append("UPDATE ");
            buffer.append(tableName);
            buffer.append(" SET ");

            int count = values.size();

            Object[] sqlArgs = new Object[count];

            int i = 0;
            for (Map.Entry<String, Object> entry : values.valueSet()) {

                buffer.append((i > 0 ? "," : ""));
                buffer.append("`").append(entry.getKey()).append("`");

                sqlArgs[i] = entry.getValue();

                buffer.append("=?");

                i++;
            }
            buffer.append(" WHERE ");
            // The id is written into the SQL text, not bound; a null id gives _id=null, which
            // matches no row.
            buffer.append("_id").append("=").append(object.getId());

            SQLiteStatement statement = db.compileStatement(buffer.toString());
            for (i = 0; i < count; i++) {
                statement.bindString(i + 1, String.valueOf(sqlArgs[i]));
            }
            if (db.isDbLockedByCurrentThread()) {
                synchronized (statement) {
                    statement.execute();
                }
            } else {
                db.beginTransaction();
                try {
                    synchronized (statement) {
                        statement.execute();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            statement.close();
        } catch (NoSuchMethodException e) {
            Assert.assertEquals(NoSuchMethodException.class.getSimpleName(), 1, 0);
            return false;
        } catch (InvocationTargetException e) {
            Assert.assertEquals(InvocationTargetException.class.getSimpleName(), 1, 0);
            return false;
        } catch (IllegalAccessException e) {
            Assert.assertEquals(IllegalAccessException.class.getSimpleName(), 1, 0);
            return false;
        } catch (ClassNotFoundException e) {
            Assert.assertEquals(ClassNotFoundException.class.getSimpleName(), 1, 0);
            return false;
        }
        return true;
    }

    /**
     * Returns null when no row has the id; otherwise the first row is turned into an instance of
     * clazz by Store. Uses the current db handle without reopening it.
     */
    @Override
    public synchronized DomainObject query(int id, Class<? extends DomainObject> clazz) {


        DomainObject obj = null;
        String tableName = Store.getStoreAnnotationTableName(clazz);
        String sql = "select * from " + tableName + " where _id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            obj = Store.dbCursorToDaoObject(cursor, clazz);
        }
        cursor.close();
        return obj;
    }

    /**
     * Deletes every row, then sets the table's sqlite_sequence entry to 0 so the next
     * AUTOINCREMENT id starts at 1 again.
     */
    public void truncateTable(Class clazz) {
        String tableName = Store.getStoreAnnotationTableName(clazz);
        String sql = "DELETE  FROM " + tableName;
        db=openDatabase();
        SQLiteStatement statement = db.compileStatement(sql);
        if (db.isDbLockedByCurrentThread()) {
            synchronized (statement) {
                statement.execute();
            }
        } else {
            db.beginTransaction();
            try {
                synchronized (statement) {
                    statement.execute();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        statement.close();
        // This reset runs after the delete's transaction has ended, so it is not rolled back with
        // it.
        sql="update sqlite_sequence set seq=" +
                "0 where name='" + tableName +"'";
       db.execSQL(sql);

    }


}
