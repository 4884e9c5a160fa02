/*
 * Callbacks the game receives for a rewarded ad. RewardedMediationManager relays each one with the
 * LVDORewardedAd instead of the partner's object. PrefetchListener supplies empty defaults for
 * every callback but the two load results.
 */
package com.elmelia.ads.lw;

/**
 * The game's listener of a rewarded video ad.
 */
public interface RewardedAdListener {
    void onRewardedVideoLoaded(LVDORewardedAd ad);

    void onRewardedVideoFailed(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode errorCode);

    void onRewardedVideoShown(LVDORewardedAd ad);

    void onRewardedVideoShownError(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode errorCode);

    void onRewardedVideoDismissed(LVDORewardedAd ad);

    void onRewardedVideoCompleted(LVDORewardedAd ad);
}
