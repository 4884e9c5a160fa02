package com.elmelia.ads.lw;

import android.view.View;

/**
 * What a mediator reports of its banner: the view it built, or the failure.
 */
interface MediationBannerListener {
    void onBannerAdLoaded(Mediator mediator, View bannerView);

    void onBannerAdFailed(Mediator mediator, View bannerView, LVDOConstants.LVDOErrorCode errorCode);
}
