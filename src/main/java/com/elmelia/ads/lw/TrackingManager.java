/*
 * Sends queued tracking data in the background, one entry per run, with runs scheduled at most
 * once every thirty minutes. scheduleIfDue stores the scheduling time in the default shared
 * preferences and enqueues the work. onHandleWork then posts device info to the URL of the first
 * pending item's first entry and removes that item only on HTTP 200.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.JobIntentService;

import java.util.List;

import org.json.JSONObject;

public class TrackingManager extends JobIntentService {

    /* package */
    static void scheduleIfDue(Context context) {
        // A missing timestamp reads as 0, so the first call always schedules; after that, more
        // than 1000 * 60 * 30 = 1,800,000 ms must pass since the stored time.
        long last = PreferenceManager.getDefaultSharedPreferences(context).getLong("com.elmelia.ads.lw.LAST_TRACKER_TS", 0);
        if ((System.currentTimeMillis() - last) > 1000 * 60 * 30) { // 30 mins at least apart
            // The time is stored before the work is enqueued, so a run that later fails still
            // blocks the next schedule for thirty minutes.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putLong("com.elmelia.ads.lw.LAST_TRACKER_TS", System.currentTimeMillis())
                    .apply();
            enqueueWork(context, TrackingManager.class, 1001, new Intent());
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // pick up items from store
        // make a call
        // delete if successful

        try {
            // Locks on the store singleton so that reading, sending and removing the head item
            // happen together with respect to other code that locks the same instance.
            synchronized (TrackingStore.getInstance(this)) {
                List<TrackingStore.TrackingItem> items = TrackingStore.getInstance(this).getPendingItems();
                if (items == null || items.isEmpty()) {
                    ElmeliaLogger.d("TrackerManager", "onHandleWork: no tracking work to do (111)");
                    return;
                }

                if (items.get(0).entries == null || items.get(0).entries.isEmpty()) {
                    ElmeliaLogger.d("TrackerManager", "onHandleWork: no tracking work to do (222)");
                    return;
                }

                // Only the first entry's URL is used, and any other entries of that item are not
                // sent.
                String url = items.get(0).entries.get(0).url;
                JSONObject deviceInfo = DeviceInfo.getDeviceInfo(this);
                TrackingRequest req = new TrackingRequest(url);
                TrackingRequest.TrackingResponse res = req.send(deviceInfo.toString());

                ElmeliaLogger.d("TrackerManager", "onHandleWork: tracking result: " + res);
                // Any other status leaves the item at the head of the queue, so the next run
                // retries the same one.
                if (res.statusCode == 200) {
                    TrackingStore.getInstance(this).removeFirstItem();
                }
            }
        } catch (Throwable t) {
            // Any failure, including network errors, is logged and swallowed, and the item stays
            // queued.
            ElmeliaLogger.e("TrackerManager", "onHandleWork() failed", t);
        }
    }
}
