package com.elmelia.ads.lw;

import android.os.Handler;
import android.os.Looper;

final class LVDOAdUtil {

    private LVDOAdUtil() {}

    /**
     * Runs now on the main thread, else posts to the main looper.
     */
    static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    static void reportEvent(Mediator mediator, String event) {
        ElmeliaLogger.d("LVDOAdUtil", "reportEvent: " + event + " partner: " + mediator.mPartner.getPartnerName());
    }
}
