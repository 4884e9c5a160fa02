package com.elmelia.ads.lw;

/**
 * What a mediator reports of its interstitial. The ad is the partner's own object, or null.
 */
interface MediationInterstitialListener {
    void onInterstitialLoaded(Mediator mediator, Object ad);

    void onInterstitialFailed(Mediator mediator, Object ad, LVDOConstants.LVDOErrorCode errorCode);

    void onInterstitialShown(Mediator mediator, Object ad);

    void onInterstitialDismissed(Mediator mediator, Object ad);

    void onInterstitialClicked(Mediator mediator, Object ad);
}
