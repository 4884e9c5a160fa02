/*
 * Adapts InMobi interstitial callbacks into the mediator's interstitial or rewarded-video events.
 * Which of the two is used is fixed by the constructor that built the listener. Load results,
 * display and dismissal go through the BaseAdListener helpers with mMediator, and load failures
 * are first mapped from InMobi status codes to LVDO error codes. The reward flag is cleared on
 * display, set by the reward callback and read on dismissal, so completion is reported only if a
 * reward arrived between those events. Several callbacks only log.
 */
package com.elmelia.ads.lw;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

class InMobiInterstitialListener extends BaseAdListener implements InMobiInterstitial.InterstitialAdListener2, InMobiInterstitial.InterstitialAdRequestListener {

    private static final String TAG = "InMobiInterListener";
    /**
     * Fixed at construction: true only when built with a rewarded-video listener, and it selects
     * which set of base-class callbacks each event goes to.
     */
    private boolean isRewardedAd;
    /**
     * Set by onAdRewardActionCompleted, reset by onAdDisplayed, and read only by onAdDismissed for
     * rewarded ads.
     */
    private boolean isRewardedAdComplete;

    InMobiInterstitialListener(Mediator adManager, Partner adNetwork, MediationInterstitialListener interstitialListener) {
        super(adManager, adNetwork, interstitialListener);
        isRewardedAd = false;
    }

    InMobiInterstitialListener(Mediator adManager, Partner adNetwork, MediationRewardVideoListener rewardedVideoListener) {
        super(adManager, adNetwork, rewardedVideoListener);
        isRewardedAd = true;
    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
        ElmeliaLogger.d(TAG, "onAdReceived");
    }

    @Override
    public void onAdRequestCompleted(InMobiAdRequestStatus inMobiAdRequestStatus, InMobiInterstitial inMobiInterstitial) {
        ElmeliaLogger.d(TAG, "onAdRequestCompleted inMobiAdRequestStatus: " + inMobiAdRequestStatus.getMessage());
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        ElmeliaLogger.d(TAG, "onAdLoadSucceeded");


        if (isRewardedAd) {
            onRewardedVideoLoaded(mMediator, inMobiInterstitial);
        } else {
            onInterstitialLoaded(mMediator, inMobiInterstitial);
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        ElmeliaLogger.d(TAG, "onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
        LVDOConstants.LVDOErrorCode lvdoErrorCode;
        // Only three status codes have a direct counterpart, and any other code becomes
        // INTERNAL_ERROR.
        switch (inMobiAdRequestStatus.getStatusCode()) {
            case REQUEST_INVALID:
                lvdoErrorCode = LVDOConstants.LVDOErrorCode.INVALID_REQUEST;
                break;
            case NETWORK_UNREACHABLE:
                lvdoErrorCode = LVDOConstants.LVDOErrorCode.NETWORK_ERROR;
                break;
            case NO_FILL:
                lvdoErrorCode = LVDOConstants.LVDOErrorCode.NO_FILL;
                break;
            default:
                lvdoErrorCode = LVDOConstants.LVDOErrorCode.INTERNAL_ERROR;
                break;
        }

        if (isRewardedAd) {
            onRewardedVideoFailed(mMediator, inMobiInterstitial, lvdoErrorCode);
        } else {
            onInterstitialFailed(mMediator, inMobiInterstitial, lvdoErrorCode);
        }
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        ElmeliaLogger.d(TAG, "onAdRewardActionCompleted");
        isRewardedAdComplete = true;
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        ElmeliaLogger.d(TAG, "onAdDisplayFailed");
        // Display failures are forwarded only for rewarded ads, so an interstitial display failure
        // is only logged.
        if (isRewardedAd) {
            onRewardedVideoShownError(mMediator, inMobiInterstitial);
        }
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
        ElmeliaLogger.d(TAG, "onAdWillDisplay");
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        ElmeliaLogger.d(TAG, "onAdDisplayed");
        // Clearing the flag here means a reward from an earlier showing cannot mark this showing
        // as complete.
        isRewardedAdComplete = false;

        if (isRewardedAd) {
            onRewardedVideoShown(mMediator, inMobiInterstitial);
        } else {
            onInterstitialShown(mMediator, inMobiInterstitial);
        }
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        ElmeliaLogger.d(TAG, "onAdInteraction");
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        ElmeliaLogger.d(TAG, "onAdDismissed");
        if (isRewardedAd) {
            // Completion is sent before dismissal, so the mediator sees the reward first; if no
            // reward callback came after display, only dismissal is reported.
            if (isRewardedAdComplete) onRewardedVideoCompleted(mMediator, inMobiInterstitial);
            onRewardedVideoDismissed(mMediator, inMobiInterstitial);
        } else {
            onInterstitialDismissed(mMediator, inMobiInterstitial);
        }
    }

    /**
     * Rewarded ads get no click event from this callback; only interstitials report one.
     */
    @Override
    public void onUserLeftApplication(final InMobiInterstitial inMobiInterstitial) {
        ElmeliaLogger.d(TAG, "onUserLeftApplication");
        //We are treating this as click
        if (!isRewardedAd) onInterstitialClicked(mMediator, inMobiInterstitial);
    }
}
