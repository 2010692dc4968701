/*
 * Stores the application object in a static field at startup so that static helpers can reach a
 * Context. It also registers the persisted domain classes and installs a default crash handler.
 * The preference getters and setters and the broadcast helper all go through that stored instance,
 * so they work only after onCreate has run. Each setter writes with commit, which blocks the
 * calling thread until the file is written.
 */
package com.cd.GovermentApp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.android.ExceptionHandler;
import com.cd.GovermentApp.support.core.dao.helper.StoreRegister;

/**
 * The application: app-wide context, the preferences file and global broadcasts.
 */
public class Global extends Application {

    private static final String SP_NAME = "gov_app";

    private static Global instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getContext and the preference helpers work for anything the later
        // steps trigger.
        instance = this;
        // DatabaseHelper creates tables only for classes registered before the database is opened.
        StoreRegister.registerDomains(MenuDomain.class);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The token saved after login (SplashActivity, TabAffair); "" before the first login.
     */
    public static String getToken() {
        return getSpString("token", "");
    }

    private static SharedPreferences getSp() {
        return instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getSpString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void setSpString(String key, String value) {
        // commit writes synchronously, and its boolean result is ignored here.
        getSp().edit().putString(key, value).commit();
    }

    public static boolean getSpBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void setSpBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    public static void sendCustomBroadcast(String action, Bundle data) {
        Intent intent = new Intent(action);
        if (data != null)
            intent.putExtras(data);
        instance.sendBroadcast(intent);
    }
}
