/*
 * Shared helpers for the ad tests. newProcess wipes static state and returns a fresh Activity, and
 * idle drains the main looper so posted callbacks arrive. pendingUrls reads the tracking queue
 * from TrackingStore, and Events records each listener call as one string in arrival order.
 */
package com.elmelia.ads.lw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import com.inmobi.sdk.InMobiSdk;
import com.tapjoy.Tapjoy;

import org.robolectric.Robolectric;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static fields keep their values from one Robolectric test to the next: each test starts from a
 * new process's state, with a new Activity as the game's. JobIntentService keeps the JobScheduler
 * of an earlier test in a static map.
 */
class AdTestSupport {

    /**
     * Each class here has its non-final static fields reset by newProcess; static state of a class
     * missing from this list survives between tests.
     */
    private static final Class<?>[] STATEFUL = {Chocolate.class, SdkManager.class, LVDORewardedAd.class,
            InMobiMediator.class, TapjoyMediator.class, InMobiSdk.class, Tapjoy.class, TrackingStore.class, PrefetchCache.class};

    static Activity newProcess() throws ReflectiveOperationException {
        for (Class<?> type : STATEFUL) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // getDeclaredFields lists only each class's own fields, so inherited statics are
                // not reset; final fields are left as they are.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    // A one-element array of the field's type holds that type's default value, so
                    // references become null, numbers 0 and booleans false; this also works for
                    // primitive fields, which cannot take null.
                    field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
                }
            }
        }
        // Emptying this map makes JobIntentService build its enqueuers anew for the current test's
        // JobScheduler.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // setup takes the Activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so work the code under test posted there is
        // done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The URL of each queued tracking item, oldest first. */
    static List<String> pendingUrls(Context context) throws Exception {
        List<String> urls = new ArrayList<>();
        for (TrackingStore.TrackingItem item : TrackingStore.getInstance(context).getPendingItems()) {
            // Only the first entry is read; TrackingStore.add queues items of exactly one entry.
            urls.add(item.entries.get(0).url);
        }
        return urls;
    }

    /** Writes down what the game's listener hears, one line an event. */
    static class Events implements RewardedAdListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onRewardedVideoLoaded(LVDORewardedAd ad) {
            heard.add("loaded " + ad.getWinningPartnerName());
        }

        @Override
        public void onRewardedVideoFailed(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode errorCode) {
            heard.add("failed " + errorCode);
        }

        @Override
        public void onRewardedVideoShown(LVDORewardedAd ad) {
            heard.add("shown");
        }

        @Override
        public void onRewardedVideoShownError(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode errorCode) {
            heard.add("shown error " + errorCode);
        }

        @Override
        public void onRewardedVideoDismissed(LVDORewardedAd ad) {
            heard.add("dismissed");
        }

        @Override
        public void onRewardedVideoCompleted(LVDORewardedAd ad) {
            heard.add("completed");
        }
    }
}
