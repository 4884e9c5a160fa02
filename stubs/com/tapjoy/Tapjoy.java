/*
 * Stand-in for the Tapjoy SDK, not the real one: no network. A connect with a non-empty SDK key
 * succeeds on the main looper; placements fill unless a test turns fill off.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;

public final class Tapjoy {

    /** Only a test's own call sets it: then no placement gets content. */
    public static boolean noFill;

    static final Handler handler = new Handler(Looper.getMainLooper());
    static int completedVideos;
    static TJEarnedCurrencyListener earnedCurrencyListener;
    private static boolean connected;

    private Tapjoy() {}

    public static void connect(Context context, final String sdkKey, Hashtable<String, Object> flags,
                               final TJConnectListener listener) {
        handler.post(() -> {
            connected = !TextUtils.isEmpty(sdkKey);
            if (connected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    /** The stand-in shows nothing on screen, so it needs neither the Activity nor the user. */
    public static void setActivity(Activity activity) {
    }

    public static void setUserID(String userId) {
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedCurrencyListener = listener;
    }

    /** The balance is one coin for each video watched to the end. */
    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        handler.post(() -> listener.onGetCurrencyBalanceResponse("coins", completedVideos));
    }

    public static void endSession() {
    }
}
