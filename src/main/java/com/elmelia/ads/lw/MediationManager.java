/*
 * Runs the banner waterfall. loadBannerAd builds an iterator over the unit's "native" partners
 * that the request allows, then loadNext tries one mediator at a time, with this manager as its
 * listener. A failure advances the iterator. The first success is recorded in mediatedView, and
 * its view goes to the banner ad and the game's listener. When the iterator runs out, the game
 * gets onBannerAdFailed with the last partner's error, or NO_FILL if no partner was tried. The
 * callbacks use the request and iterator that loadBannerAd sets, so loadBannerAd must run first.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.view.View;

import java.util.Iterator;

/**
 * Runs the waterfall of a banner ad unit: each partner's native ad in turn until one delivers a
 * view, which goes to the banner ad and its listener.
 */
class MediationManager implements MediationBannerListener {

    private static final String LOG_TAG = "MediationManager";

    /**
     * Null until a partner delivers. getWinningPartnerName and removeBannerViewListeners allow for
     * that; reportImpression expects it to be set.
     */
    Mediator mediatedView;

    private final Context context;
    private LVDOBannerAd bannerAd;
    private LVDOBannerAdListener listener;
    private boolean inViewEnabled;
    private LVDOAdRequest request;
    private Iterator<Partner> partners;

    MediationManager(Context context, LVDOBannerAd bannerAd) {
        this.context = context;
        this.bannerAd = bannerAd;
    }

    void setInViewEnabled(boolean inViewEnabled) {
        this.inViewEnabled = inViewEnabled;
    }

    void setListener(LVDOBannerAdListener listener) {
        this.listener = listener;
    }

    void setBannerAd(LVDOBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    void loadBannerAd(Context context, LVDOAdRequest request, LVDOAdSize adSize, String adUnit, LVDOBannerAdListener listener) {
        this.request = request;
        this.listener = listener;
        partners = SdkManager.getInstance().getPartners(adUnit, "native", request).iterator();
        ElmeliaLogger.d(LOG_TAG, "loadBannerAd " + adUnit + " " + adSize + " inView: " + inViewEnabled);
        loadNext(LVDOConstants.LVDOErrorCode.NO_FILL);
    }

    private void loadNext(LVDOConstants.LVDOErrorCode lastError) {
        Mediator mediator = Mediator.next(partners, context, request);
        if (mediator == null) {
            listener.onBannerAdFailed(null, lastError);
            return;
        }
        ElmeliaLogger.d(LOG_TAG, "trying " + mediator.mPartner.getPartnerName());
        // The listener is set before showNativeAd, so a callback fired during that call still
        // reaches this manager.
        mediator.mBannerListener = this;
        mediator.showNativeAd();
    }

    String getWinningPartnerName() {
        return mediatedView != null ? mediatedView.mPartner.getPartnerName() : "";
    }

    /**
     * Unhooks this manager from the winning partner, so its late callbacks reach nobody.
     */
    void removeBannerViewListeners() {
        if (mediatedView != null) {
            mediatedView.mBannerListener = null;
        }
    }

    void reportImpression(int viewDisplayPercentage, String methodName) {
        ElmeliaLogger.d(LOG_TAG, "impression: " + getWinningPartnerName() + " " + viewDisplayPercentage + "% shown, on " + methodName);
        LVDOAdUtil.reportEvent(mediatedView, LVDOConstants.TrackingEvent.IMPRESSION.getValue());
    }

    @Override
    public void onBannerAdLoaded(Mediator mediator, View bannerView) {
        ElmeliaLogger.d(LOG_TAG, "loaded: " + mediator.mPartner.getPartnerName());
        mediatedView = mediator;
        mediator.mView = bannerView;
        // The view is also kept under the partner's name in LVDOBannerPartnerHelper, replacing
        // that partner's earlier view.
        LVDOBannerPartnerHelper.put(mediator.mPartner.getPartnerName(), bannerView);
        bannerAd.addViewListeners(bannerView);
        listener.onBannerAdLoaded(bannerView);
    }

    @Override
    public void onBannerAdFailed(Mediator mediator, View bannerView, LVDOConstants.LVDOErrorCode errorCode) {
        ElmeliaLogger.d(LOG_TAG, "failed: " + mediator.mPartner.getPartnerName() + " " + errorCode);
        loadNext(errorCode);
    }
}
