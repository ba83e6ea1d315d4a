/*
 * Installs itself as the process-wide default handler, logs each uncaught exception with its
 * thread name, and passes it on to the handler that was installed before.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;

/**
 * Logs uncaught exceptions, then hands them on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getName();
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // The earlier handler has to be captured before it is replaced, or the chain to it would
        // be lost.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ULogUtil.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // With no earlier handler, the exception is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
