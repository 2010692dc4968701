package com.cd.GovermentApp.support.core.utils;

/**
 * Logs throwables with their stack trace.
 */
public class Logger {

    private static final String tag = "GovermentApp";

    public static void e(Throwable t) {
        // String.valueOf turns a null message into the text "null".
        android.util.Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
