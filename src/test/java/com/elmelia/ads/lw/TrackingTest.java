/*
 * Robolectric tests for the tracking path, each with a reset process and a local HttpServer that
 * records every request and answers with the status the test sets. Items are queued through
 * TrackingStore and posted by running TrackingManager's work directly. Each test then checks
 * whether the item was removed or kept. Other tests cover the thirty-minute scheduling gate and
 * the recycled and reward items that rewarded ads queue.
 */
package com.elmelia.ads.lw;

import static com.elmelia.ads.lw.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * The server handles requests on its own thread, hence the thread-safe list and the volatile
     * status.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private Activity activity;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        activity = AdTestSupport.newProcess();
        // Port 0 lets the system choose a free port, which trackingUrl reads back from the running
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // Each request becomes one line of method, URI, Content-Type and body, so a test
                // can cut the JSON body off after a fixed prefix.
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String trackingUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/track?event=impression&partner=InMobi";
    }

    private void runTrackingJob() {
        // Calls onHandleWork on a created service, so the job runs synchronously on the test
        // thread instead of waiting for the scheduler.
        Robolectric.buildService(TrackingManager.class).create().get().onHandleWork(new Intent());
    }

    @Test
    public void queuedItemIsPostedWithTheDeviceInfoAndRemovedOn200() throws Exception {
        TrackingStore.getInstance(activity).add(trackingUrl());

        runTrackingJob();

        assertEquals(1, received.size());
        String prefix = "POST /track?event=impression&partner=InMobi application/json ";
        assertTrue(received.get(0), received.get(0).startsWith(prefix));
        // What follows the prefix is the device info as a JSON object.
        JSONObject deviceInfo = new JSONObject(received.get(0).substring(prefix.length()));
        assertEquals(activity.getPackageName(), deviceInfo.getString("package"));
        assertEquals("1.0", deviceInfo.getString("appVersion"));
        assertEquals(Chocolate.getUserId(activity), deviceInfo.getString("userId"));
        // A 200 reply removes the item from the queue.
        assertTrue(AdTestSupport.pendingUrls(activity).isEmpty());
    }

    @Test
    public void itemStaysWhenTheServerRefusesItOrCannotBeReached() throws Exception {
        TrackingStore.getInstance(activity).add(trackingUrl());
        status = 500;
        // A 500 reply reaches the server, but the item stays queued.
        runTrackingJob();
        assertEquals(Collections.singletonList(trackingUrl()), AdTestSupport.pendingUrls(activity));

        // The URL is taken while the server still runs, since it holds the server's port.
        String url = trackingUrl();
        server.stop(0);
        runTrackingJob();
        assertEquals(Collections.singletonList(url), AdTestSupport.pendingUrls(activity));
        // With the server stopped the post fails and the item stays; received still holds only the
        // 500 attempt.
        assertEquals(1, received.size());
    }

    @Test
    public void jobIsScheduledAtMostOnceEveryThirtyMinutes() {
        JobScheduler scheduler = activity.getSystemService(JobScheduler.class);
        TrackingManager.scheduleIfDue(activity);
        assertEquals(1, scheduler.getAllPendingJobs().size());

        scheduler.cancelAll();
        // Within thirty minutes of the last scheduling, a second call adds no job, even though the
        // first job was cancelled.
        TrackingManager.scheduleIfDue(activity);
        assertTrue(scheduler.getAllPendingJobs().isEmpty());

        // Moving the stored timestamp 31 minutes back makes the next call due again.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("com.elmelia.ads.lw.LAST_TRACKER_TS", System.currentTimeMillis() - 31 * 60 * 1000).commit();
        TrackingManager.scheduleIfDue(activity);
        assertEquals(1, scheduler.getAllPendingJobs().size());
    }

    @Test
    public void reusedRewardedAdQueuesRecycledForItsPartner() throws Exception {
        LVDORewardedAd ad = new LVDORewardedAd(activity, "rewarded", new AdTestSupport.Events());
        idle();
        ad.loadAd(new LVDOAdRequest(activity));
        idle();
        Field lastLoadTime = LVDORewardedAd.class.getDeclaredField("lastLoadTime");
        lastLoadTime.setAccessible(true);
        // Moving the static lastLoadTime past the ten-second window lets the reload through.
        lastLoadTime.setLong(null, System.currentTimeMillis() - 11000);

        // Reloading while a loaded InMobi ad is still held queues one recycled item; no idle
        // follows, so it is queued during the call.
        ad.loadAd(new LVDOAdRequest(activity));

        assertEquals(Collections.singletonList("http://localhost:8089/track?event=recycled&partner=InMobi"), AdTestSupport.pendingUrls(activity));
    }

    @Test
    public void rewardCallbackCarriesUserRewardAmountAndKey() throws Exception {
        AdTestSupport.Events events = new AdTestSupport.Events();
        LVDORewardedAd ad = new LVDORewardedAd(activity, "rewarded", events);
        idle();
        ad.loadAd(new LVDOAdRequest(activity));
        idle();
        ad.showRewardAd("secret-1", "player-1", "gems", "5");
        idle();
        ad.loadAd(new LVDOAdRequest(activity));
        idle();
        // The second show's user has a space, which appears as %20 in its queued item.
        ad.showRewardAd("secret-2", "player 2", "coins", "10");
        idle();

        assertEquals(Arrays.asList("loaded InMobi", "shown", "completed", "dismissed",
                "loaded InMobi", "shown", "completed", "dismissed"), events.heard);
        // Each show queues one reward item carrying that call's user, reward, amount and key, in
        // show order.
        assertEquals(Arrays.asList(
                "http://localhost:8089/track?event=reward&user=player-1&reward=gems&amount=5&key=secret-1",
                "http://localhost:8089/track?event=reward&user=player%202&reward=coins&amount=10&key=secret-2"), AdTestSupport.pendingUrls(activity));
    }
}
