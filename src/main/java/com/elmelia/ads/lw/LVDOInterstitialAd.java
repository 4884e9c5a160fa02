package com.elmelia.ads.lw;

/**
 * Only the member of the interstitial ad that the rewarded prefetch shares.
 */
class LVDOInterstitialAd {

    /**
     * A request that names no partners lets the prefetch try the last shown partner first.
     */
    static boolean usesPrefetchKey(LVDOAdRequest request) {
        return request == null || request.getPartnerNames().isEmpty();
    }
}
