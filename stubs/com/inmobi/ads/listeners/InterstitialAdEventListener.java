/* Stand-in for the InMobi SDK's full-screen ad listener, not the real one. */
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

/**
 * An interface here, so implementers must define all twelve methods, unlike InMobi, where this
 * listener is an abstract class.
 */
public interface InterstitialAdEventListener {
    void onAdLoadSucceeded(InMobiInterstitial ad);

    void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

    void onAdReceived(InMobiInterstitial ad);

    void onAdWillDisplay(InMobiInterstitial ad);

    void onAdDisplayed(InMobiInterstitial ad);

    void onAdDisplayFailed(InMobiInterstitial ad);

    void onAdDismissed(InMobiInterstitial ad);

    void onUserLeftApplication(InMobiInterstitial ad);

    void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params);

    void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards);

    void onRequestPayloadCreated(byte[] payload);

    void onRequestPayloadCreationFailed(InMobiAdRequestStatus status);
}
