/*
 * Builds and upgrades the SQLite schema for each domain class registered in StoreRegister, handing
 * the per-class table SQL to Store. Android calls onCreate when the database file is new and
 * onUpgrade when the version given to the constructor is above the stored one. Both walk the
 * registered set inside one transaction. An upgrade first empties the table of any class whose
 * class-level NeedStore has reset set, then lets Store apply the schema change.
 */
package com.cd.GovermentApp.support.core.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cd.GovermentApp.support.core.dao.annotation.NeedStore;
import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.dao.support.Store;

import java.util.Set;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String tag = DatabaseHelper.class.getSimpleName();

    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();

        // onCreate runs once per database file, so a class registered after the first open is not
        // seen here.
        Set<Class<? extends DomainObject>> list = StoreRegister.getAllNeedStoreList();
        for (Class<? extends DomainObject> clazz : list) {
            //----- generate tableName SQL for this Object
            Store.generateCreate(clazz, db);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();

        Set<Class<? extends DomainObject>> list = StoreRegister.getAllNeedStoreList();
        for (Class<? extends DomainObject> clazz : list) {
            //----- clear old table data if reset is requested
            try {
                if (clazz.isAnnotationPresent(NeedStore.class)) {
                    NeedStore store = clazz.getAnnotation(NeedStore.class);
                    if (store.reset())
                        db.delete(Store.getStoreAnnotationTableName(clazz), null, null);
                }
            } catch (Exception e) {
                // A failure for one class is only logged, so the loop goes on to the remaining
                // classes.
                Log.e(tag, e.toString());
            }
            //----- generate tableName SQL for this Object
            Store.generateUpdate(clazz, db);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

}
