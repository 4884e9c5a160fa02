package com.elmelia.ads.lw;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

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

    /**
     * The percent (0 to 100) of the view's area inside its parent's bounds; the view's edges are
     * relative to the parent.
     */
    static int getViewDisplayPercentage(View view, View parent) {
        int area = view.getWidth() * view.getHeight();
        if (area == 0) {
            return 0;
        }
        int shownWidth = Math.max(0, Math.min(view.getRight(), parent.getWidth()) - Math.max(view.getLeft(), 0));
        int shownHeight = Math.max(0, Math.min(view.getBottom(), parent.getHeight()) - Math.max(view.getTop(), 0));
        return 100 * shownWidth * shownHeight / area;
    }

    static void reportEvent(Mediator mediator, String event) {
        track(mediator.mContext, "event", event, "partner", mediator.mPartner.getPartnerName());
    }

    /**
     * Queues the settings' tracking URL with these query parameters (names and values in turn) for
     * the ad server, and schedules the send. Without a tracking URL nothing is queued.
     */
    static void track(Context context, String... namesAndValues) {
        String trackingUrl = SdkManager.getInstance().getTrackingUrl();
        if (TextUtils.isEmpty(trackingUrl)) {
            return;
        }
        Uri.Builder url = Uri.parse(trackingUrl).buildUpon();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            url.appendQueryParameter(namesAndValues[i], namesAndValues[i + 1]);
        }
        try {
            TrackingStore.getInstance(context).add(url.build().toString());
            TrackingManager.scheduleIfDue(context);
        } catch (Exception e) {
            ElmeliaLogger.e("LVDOAdUtil", "track() failed", e);
        }
    }
}
