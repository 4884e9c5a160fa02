package com.elmelia.ads.lw;

/**
 * What a mediator reports of its rewarded video. The ad is the partner's own object, or null.
 */
interface MediationRewardVideoListener {
    void onRewardedVideoLoaded(Mediator mediator, Object ad);

    void onRewardedVideoFailed(Mediator mediator, Object ad, LVDOConstants.LVDOErrorCode errorCode);

    void onRewardedVideoShown(Mediator mediator, Object ad);

    void onRewardedVideoShownError(Mediator mediator, Object ad, LVDOConstants.LVDOErrorCode errorCode);

    void onRewardedVideoDismissed(Mediator mediator, Object ad);

    void onRewardedVideoCompleted(Mediator mediator, Object ad);
}
