/*
 * Robolectric tests for LVDORewardedAd, each from a reset process, with events recording the
 * listener calls. They cover loading and showing through InMobi, falling through to Tapjoy, and a
 * request limited to named partners. They also cover the ten-second load limit that lastLoadTime
 * applies across instances, showing twice or after expiry, and the key check. The last tests cover
 * targeting under COPPA, GDPR consent, and Tapjoy connecting when an ad is first constructed.
 */
package com.elmelia.ads.lw;

import static com.elmelia.ads.lw.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;
import android.preference.PreferenceManager;

import com.inmobi.sdk.InMobiSdk;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {

    private final AdTestSupport.Events events = new AdTestSupport.Events();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = AdTestSupport.newProcess();
    }

    /**
     * Idles after constructing so work the constructor posted is done before the load, then idles
     * again so the load's result reaches events.
     */
    private LVDORewardedAd load(LVDOAdRequest request) {
        LVDORewardedAd ad = new LVDORewardedAd(activity, "rewarded", events);
        idle();
        ad.loadAd(request);
        idle();
        return ad;
    }

    @Test
    public void loadsAndShowsARewardedVideoThroughInMobi() {
        LVDORewardedAd ad = load(new LVDOAdRequest(activity));
        assertTrue(ad.isReady());

        ad.showRewardAd("secret", "player-1", "gems", "5");
        // One idle after show delivers shown, completed and dismissed in that order, and the ad is
        // no longer ready afterwards.
        idle();

        assertEquals(Arrays.asList("loaded InMobi", "shown", "completed", "dismissed"), events.heard);
        assertFalse(ad.isReady());
    }

    @Test
    public void waterfallFallsToTheNextPartnerAndFailsWhenNobodyFills() {
        InMobiSdk.noFill = true;
        Tapjoy.noFill = true;
        // With both partners at no fill, the waterfall reports one NO_FILL for the whole load.
        LVDORewardedAd ad = load(new LVDOAdRequest(activity));

        Tapjoy.noFill = false;
        // This reload right after a failed load is not refused, unlike a reload within ten seconds
        // of a successful one.
        ad.loadAd(new LVDOAdRequest(activity));
        idle();

        assertEquals(Arrays.asList("failed NO_FILL", "loaded Tapjoy"), events.heard);
    }

    @Test
    public void requestNamingPartnersLeavesTheOthersOut() {
        LVDOAdRequest request = new LVDOAdRequest(activity);
        // Naming only Tapjoy keeps InMobi, which would fill, out of the waterfall.
        request.setPartnerNames(Collections.singletonList("Tapjoy"));
        load(request);

        assertEquals(Collections.singletonList("loaded Tapjoy"), events.heard);
    }

    @Test
    public void loadsWithinTenSecondsAreRefusedAndALaterInstanceTakesTheAdOver() throws Exception {
        LVDORewardedAd ad = load(new LVDOAdRequest(activity));
        // Both reloads fall within ten seconds of the successful load and are refused.
        ad.loadAd(new LVDOAdRequest(activity));
        ad.loadAd(new LVDOAdRequest(activity));
        idle();
        assertEquals(Arrays.asList("loaded InMobi", "failed TOO_MANY_MEDIATION_REQUESTS", "failed TOO_MANY_MEDIATION_REQUESTS"), events.heard);

        Field lastLoadTime = LVDORewardedAd.class.getDeclaredField("lastLoadTime");
        lastLoadTime.setAccessible(true);
        // lastLoadTime is static, so setting it 11 seconds back opens the window for every
        // instance; the new instance's load then takes the ad from the first.
        lastLoadTime.setLong(null, System.currentTimeMillis() - 11000);
        LVDORewardedAd other = load(new LVDOAdRequest(activity));
        assertTrue(other.isReady());
        assertFalse(ad.isReady());
    }

    @Test
    public void adShowsOnceAndNotAfterItExpiresAndTheAdReloadedShowsToItsNewOwner() throws Exception {
        LVDORewardedAd shownAd = load(null);
        shownAd.showRewardAd("secret", "player-1", "gems", "5");
        idle();
        shownAd.showRewardAd("secret", "player-1", "gems", "5");
        // No idle precedes this check, so the already-shown failure is reported during the call.
        assertEquals("failed AD_ALREADY_SHOWN", events.heard.get(events.heard.size() - 1));

        idle();
        LVDORewardedAd expiringAd = load(new LVDOAdRequest(activity));
        Field expiryTime = LVDORewardedAd.class.getDeclaredField("expiryTime");
        expiryTime.setAccessible(true);
        // expiryTime is per instance; a value one millisecond in the past makes this loaded ad
        // count as expired.
        expiryTime.setLong(expiringAd, System.currentTimeMillis() - 1);
        expiringAd.showRewardAd("secret", "player-1", "gems", "5");
        assertEquals("failed AD_EXPIRED", events.heard.get(events.heard.size() - 1));
        assertFalse(expiringAd.isReady());

        idle();
        AdTestSupport.Events owner = new AdTestSupport.Events();
        LVDORewardedAd ad = new LVDORewardedAd(activity, "rewarded", owner);
        ad.loadAd(new LVDOAdRequest(activity));
        // Show follows load with no idle between them, yet the new owner still hears the full
        // sequence once idled.
        ad.showRewardAd("secret", "player-1", "gems", "5");
        idle();
        assertEquals(Arrays.asList("loaded InMobi", "shown", "completed", "dismissed"), owner.heard);
    }

    @Test
    public void serverCallbackUnitNeedsTheSecretKey() {
        LVDORewardedAd ad = load(new LVDOAdRequest(activity));

        // An empty key is rejected at once with IllegalArgumentException, with no idle needed.
        assertThrows(IllegalArgumentException.class, () -> ad.showRewardAd("", "player-1", "gems", "5"));
    }

    @Test
    public void targetingReachesInMobiOnlyWhenCoppaIsFalse() {
        LVDOAdRequest request = new LVDOAdRequest(activity);
        request.setPartnerNames(Collections.singletonList("InMobi"));
        request.setGender(LVDOAdRequest.LVDOGender.FEMALE);
        request.setAge("36");
        request.setBirthday(new GregorianCalendar(1990, 0, 15).getTime());
        request.setLocation(new Location("gps"));
        request.setCategory("racing");
        request.setCOPPAConfig("True");
        InMobiSdk.noFill = true;
        // With COPPA set to "True", no targeting reaches InMobi: gender and interests stay null
        // even though the request sets them.
        LVDORewardedAd ad = load(request);
        assertNull(InMobiSdk.gender);
        assertNull(InMobiSdk.interests);

        InMobiSdk.noFill = false;
        request.setCOPPAConfig("False");
        // With "False", the same request passes every field; the age string "36" arrives as the
        // number 36, and only the birthday's year is checked.
        ad.loadAd(request);
        idle();

        assertEquals(Arrays.asList("failed NO_FILL", "loaded InMobi"), events.heard);
        assertEquals(InMobiSdk.Gender.FEMALE, InMobiSdk.gender);
        assertEquals(36, InMobiSdk.age);
        assertEquals(1990, InMobiSdk.yearOfBirth);
        assertEquals(request.getLocation(), InMobiSdk.location);
        assertEquals("racing", InMobiSdk.interests);
    }

    @Test
    public void underGdprConsentGoesToInMobiAndTapjoyIsSkipped() throws Exception {
        // commit writes synchronously, so the consent values are stored before the load reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABConsent_SubjectToGDPR", "1").putString("IABConsent_ConsentString", "consent").commit();
        InMobiSdk.noFill = true;
        load(new LVDOAdRequest(activity));

        // InMobi receives gdpr "1" with a consent string available; Tapjoy, whose noFill is off,
        // is not tried, so NO_FILL is the only event.
        assertEquals("1", InMobiSdk.consent.getString("gdpr"));
        assertTrue(InMobiSdk.consent.getBoolean("gdpr_consent_available"));
        assertEquals(Collections.singletonList("failed NO_FILL"), events.heard);
    }

    @Test
    public void tapjoyConnectsAndPreloadsAtSdkInit() {
        new LVDORewardedAd(activity, "rewarded", events);
        idle();
        // Constructing an ad and idling is enough to connect Tapjoy, before any load.
        assertTrue(Tapjoy.isConnected());

        InMobiSdk.noFill = true;
        Tapjoy.noFill = true;
        LVDORewardedAd ad = load(new LVDOAdRequest(activity));

        // Tapjoy still loads though its noFill flag is set before the load, so the ad preloaded at
        // init is what wins.
        assertEquals(Collections.singletonList("loaded Tapjoy"), events.heard);
        assertTrue(ad.isReady());
    }
}
