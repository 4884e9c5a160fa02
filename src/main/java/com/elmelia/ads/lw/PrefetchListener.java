package com.elmelia.ads.lw;

/**
 * Hears how a prefetch load ends. Only the load result is required; the rest does nothing unless
 * overridden.
 */
public abstract class PrefetchListener implements RewardedAdListener {

    public void onPrefetchComplete() {
    }

    @Override
    public void onRewardedVideoShown(LVDORewardedAd ad) {
    }

    @Override
    public void onRewardedVideoShownError(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode errorCode) {
    }

    @Override
    public void onRewardedVideoDismissed(LVDORewardedAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(LVDORewardedAd ad) {
    }
}
