package com.cd.GovermentApp.support.core.utils;

/**
 * Project log, written to the Android log.
 */
public class Log {

    /**
     * Tag and message go unchanged to android.util.Log in every build.
     */
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
