/*
 * Robolectric tests for LVDOBannerAd, each starting from a reset process. A loaded banner carries
 * the InMobi ad content and queues its impression only once it is added to the window. A fourth
 * concurrent load is refused, while finished loads free their slots. Other tests measure the
 * visible share of a view against its parent and check that destroying a banner clears it.
 */
package com.elmelia.ads.lw;

import static com.elmelia.ads.lw.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmelia.ads.lw.inmobi.R;
import com.inmobi.sdk.InMobiSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    private final List<String> heard = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = AdTestSupport.newProcess();
    }

    /**
     * Builds a new banner whose listener writes into heard and views, and starts its load; results
     * reach the listener only after idle.
     */
    private LVDOBannerAd loadBanner() {
        LVDOBannerAd banner = new LVDOBannerAd(activity, LVDOAdSize.BANNER, "banner", new LVDOBannerAdListener() {
            @Override
            public void onBannerAdLoaded(View bannerView) {
                heard.add("loaded");
                views.add(bannerView);
            }

            @Override
            public void onBannerAdFailed(View bannerView, LVDOConstants.LVDOErrorCode errorCode) {
                heard.add("failed " + errorCode);
            }

            @Override
            public void onBannerAdClicked(View bannerView) {
            }

            @Override
            public void onBannerAdClosed(View bannerView) {
            }
        });
        banner.loadAd(new LVDOAdRequest(activity));
        return banner;
    }

    @Test
    public void loadedBannerShowsTheAdAndReportsItsImpressionOnceShown() throws Exception {
        LVDOBannerAd banner = loadBanner();
        idle();

        assertEquals(Collections.singletonList("loaded"), heard);
        assertEquals("InMobi", banner.getWinningPartnerName());
        View view = views.get(0);
        assertEquals("InMobi ad 1001", ((TextView) view.findViewById(R.id.adTitle)).getText().toString());
        assertEquals("Install", ((Button) view.findViewById(R.id.adAction)).getText().toString());
        // Loading alone queues no tracking item.
        assertTrue(AdTestSupport.pendingUrls(activity).isEmpty());

        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // Attaching the view and idling is what queues the single impression item.
        idle();

        assertEquals(Collections.singletonList("http://localhost:8089/track?event=impression&partner=InMobi"), AdTestSupport.pendingUrls(activity));
    }

    @Test
    public void fourthConcurrentRequestIsRefusedUntilLoadsAndFailuresFreeTheCount() {
        // All four loads start before any idle. The fourth is refused, and its failure lands in
        // heard ahead of the three loads that finish on idle, so three may be in flight at once.
        for (int i = 0; i < 4; i++) {
            loadBanner();
        }
        idle();
        InMobiSdk.noFill = true;
        for (int i = 0; i < 3; i++) {
            // These three fail with NO_FILL, yet none is refused, so the finished loads released
            // their slots; the last load succeeding shows that failures release theirs too.
            loadBanner();
        }
        idle();
        InMobiSdk.noFill = false;
        loadBanner();
        idle();

        assertEquals(Arrays.asList("failed TOO_MANY_MEDIATION_REQUESTS", "loaded", "loaded", "loaded",
                "failed NO_FILL", "failed NO_FILL", "failed NO_FILL", "loaded"), heard);
    }

    @Test
    public void displayPercentageCountsOnlyTheAreaInsideTheParent() {
        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity);
        parent.layout(0, 0, 100, 100);
        // The view spans x 50 to 150 and y 20 to 80; clipped to the 100 by 100 parent it shows 50
        // by 60, which is 3000 of its 6000 pixels, so 50 percent.
        view.layout(50, 20, 150, 80);

        assertEquals(50, LVDOAdUtil.getViewDisplayPercentage(view, parent));
    }

    @Test
    public void destroyedBannerIsNoLongerReady() {
        LVDOBannerAd banner = loadBanner();
        idle();
        assertTrue(banner.isReady());

        // After destroyView the banner is not ready and its winning partner name reads as an empty
        // string.
        banner.destroyView();

        assertFalse(banner.isReady());
        assertEquals("", banner.getWinningPartnerName());
    }
}
