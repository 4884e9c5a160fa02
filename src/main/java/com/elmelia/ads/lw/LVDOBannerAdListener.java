package com.elmelia.ads.lw;

import android.view.View;

/**
 * The game's listener of a banner ad.
 */
public interface LVDOBannerAdListener {
    void onBannerAdLoaded(View bannerView);

    void onBannerAdFailed(View bannerView, LVDOConstants.LVDOErrorCode errorCode);

    void onBannerAdClicked(View bannerView);

    void onBannerAdClosed(View bannerView);
}
