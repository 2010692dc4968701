/*
 * Logs every uncaught exception through Logger, then hands it on to whatever default handler was
 * installed when this object was created.
 */
package com.cd.GovermentApp.support.core.android;

import com.cd.GovermentApp.support.core.utils.Logger;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String tag = ExceptionHandler.class.getSimpleName();

    private Thread.UncaughtExceptionHandler handler;

    /**
     * Captures the current default handler, so it must be built before being set as the new
     * default; otherwise the chained handler would be the wrong one.
     */
    public ExceptionHandler() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e(ex);
        if (handler != null) {
            handler.uncaughtException(thread, ex);
        }
    }

}
