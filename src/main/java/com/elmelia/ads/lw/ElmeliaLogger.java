/*
 * Thin static wrappers over android.util.Log, one per level, each passing the tag, message and any
 * throwable straight through.
 */
package com.elmelia.ads.lw;

import android.util.Log;

/**
 * The SDK's log lines, through android.util.Log under the caller's tag.
 */
final class ElmeliaLogger {

    private ElmeliaLogger() {}

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    static void info(String tag, Throwable t) {
        // The message is the throwable's toString, its class and message, and the stack trace
        // follows it.
        Log.i(tag, String.valueOf(t), t);
    }
}
