/*
 * Banner ad that checks its size and unit and wraps the app listener in a CountingListener. loadAd
 * makes sure the SDK is initialized, going on whether init succeeds or fails, then uses a
 * prefetched ad from PrefetchCache when the request accepts its partner, or else starts a
 * mediation request through a new MediationManager. A static counter shared by all instances caps
 * in-flight requests at three; it rises before each request or cached fill and falls when
 * CountingListener sees a load or failure. Scroll, layout and attach callbacks on the banner view
 * drive checkVisibility, which reports one impression and resumes or pauses the mediated view.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicInteger;

public class LVDOBannerAd implements View.OnAttachStateChangeListener, View.OnLayoutChangeListener,
        ViewTreeObserver.OnScrollChangedListener {

    private MediationManager mediationManager;
    private LVDOBannerAdListener listener;
    private Context context;
    private LVDOAdSize adSize;
    private String adUnit;

    /**
     * Requests started but not yet ended by a load or failure, across every banner; never below 0
     * thanks to decrementRequestCount.
     */
    private static AtomicInteger mediationRequestCount = new AtomicInteger(0);
    /**
     * resumed and paused record the last call made on the mediated view, so checkVisibility
     * resumes or pauses only when the state changes.
     */
    private boolean resumed;
    private boolean paused;
    /**
     * Once true it stays true, so each banner reports at most one impression.
     */
    private boolean impressionReported;
    /**
     * Follows the banner view's window attachment, set by the attach-state callbacks.
     */
    private boolean attached;
    private boolean inViewEnabled;

    public LVDOBannerAd(Context context, LVDOAdSize adSize, String adUnit, LVDOBannerAdListener listener) {
        Chocolate.setContext(context);
        this.context = context;
        // With no listener, loads never start: the cache is skipped and loadAdMediation only logs
        // an error.
        if (null != listener) {
            this.listener = new CountingListener(listener);
        }

        this.adSize = adSize;
        if (this.adSize == null) {
            throw new IllegalArgumentException("AdSize invalid.");
        }
        this.adUnit = adUnit;
        // Null and empty units are both rejected; the context and listener are already stored, but
        // the throw means no banner is returned.
        if (TextUtils.isEmpty(this.adUnit)) {
            throw new IllegalArgumentException("AdUnit invalid.");
        }
    }

    public static int getNumPrefetchedAds() {
        return PrefetchCache.getInstance().getCount();
    }

    public static void clearPrefetchCache() {
        PrefetchCache.getInstance().clear();
    }

    @Deprecated
    public static void prefetch(Context context, LVDOAdSize adSize, String adUnit, LVDOAdRequest adRequest) {
        return;
    }

    void loadAdMediation(LVDOAdRequest request) {
        if (this.listener == null) {
            ElmeliaLogger.e("LVDOBannerAd", "loadAdMediation.  cannot do mediation w/out setting listener");
            return;
        }

        // With the count at 3, a fourth call fails at once without incrementing, and
        // CountingListener skips the decrement for this error code, so the count stays at 3.
        if (mediationRequestCount.get() >= 3 ) {
            ElmeliaLogger.e("LVDOBannerAd", "loadAdMediation. Too many concurrent inview mediation requests.");
            listener.onBannerAdFailed(null, LVDOConstants.LVDOErrorCode.TOO_MANY_MEDIATION_REQUESTS);
            return;
        }
        // Raised before the request starts; CountingListener lowers it again when the load
        // succeeds or fails.
        incrementRequestCount();
        // Each request gets a fresh manager, replacing any this banner held before.
        this.mediationManager = new MediationManager(context, this);
        if (inViewEnabled) {
            mediationManager.setInViewEnabled(true);
        }
        mediationManager.loadBannerAd(context, request, adSize, adUnit, listener);
    }

    /**
     * this can be used to retrieve a prefetched ad.
     * if there is no mediated view and ad with a matching ad unit and request, then a regular mediation call will be made.
     */
    public void loadAd(final LVDOAdRequest request) {
        // Both init outcomes go on to the cache lookup, so a failed init still leads to a load
        // attempt.
        if (!SdkManager.getInstance().isInitialized()) {
            SdkManager.getInstance().init(null, this.context, this.adUnit, new InitCallback() {
                @Override
                public void onSuccess() {
                    ElmeliaLogger.d("LVDOBannerAd", "Chocolate.init() success");
                    loadAdFromPrefetchCache(request);
                }

                @Override
                public void onError(String message) {
                    ElmeliaLogger.d("LVDOBannerAd", "Chocolate.init() onError: " + message);
                    loadAdFromPrefetchCache(request);
                }
            });
        } else {
            loadAdFromPrefetchCache(request);
        }
    }

    private void loadAdFromPrefetchCache(LVDOAdRequest request) {
        if (null != listener) {
            try {
                LVDOBannerAd prefetchedAd = PrefetchCache.getInstance().takeAd();
                // A cached ad is used only with no request or a request that accepts its winning
                // partner; otherwise, or if any step throws, a mediation request is made instead.
                if (prefetchedAd != null && (request == null || request.isPartnerQualified(prefetchedAd.getWinningPartnerName()))) {
                    // The cached banner stops listening to its view and hands over its manager, so
                    // the view's events and callbacks now reach this banner and its listener.
                    prefetchedAd.removeViewListenersOnUiThread();
                    prefetchedAd.listener = this.listener;
                    this.mediationManager = prefetchedAd.mediationManager;
                    this.mediationManager.setListener(this.listener);
                    this.mediationManager.setBannerAd(this);
                    addViewListeners(this.mediationManager.mediatedView.getView());
                    // pass the fill notification to the app. The count goes up first, as for a
                    // mediation request, since the counting listener takes it down again.
                    incrementRequestCount();
                    listener.onBannerAdLoaded(mediationManager.mediatedView.getView());
                    ElmeliaLogger.d("LVDOBannerAd", "loadAdCheckPrefetchCache. found prefetched ad: " + prefetchedAd.getWinningPartnerName() + " auction id: " + prefetchedAd.getWinningAuctionId());
                    return;
                }
            } catch (Exception e) {
                ElmeliaLogger.e("LVDOBannerAd", "loadAd() failed to get from cache ", e);
            }
        }
        loadAdMediation(request);
    }

    /**
     * These registrations feed the attached flag and checkVisibility; a null view registers
     * nothing and is only logged.
     */
    void addViewListeners(View bannerView) {
        if(bannerView != null) {
            bannerView.getViewTreeObserver().addOnScrollChangedListener(this);
            bannerView.addOnLayoutChangeListener(this);
            bannerView.addOnAttachStateChangeListener(this);

            ElmeliaLogger.d("medlogs", "Banner Ad has been loaded Successfully: " + bannerView);
        } else {
            ElmeliaLogger.e("medlogs", "Banner Ad created while no ads are available, returning blank view");
        }
    }

    public void destroyView() {
        LVDOAdUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediationManager != null) {
                        // A failure here is only logged so that this banner's own listeners still
                        // get removed.
                        mediationManager.removeBannerViewListeners();
                    }
                } catch (Exception e) {
                    ElmeliaLogger.e("LVDOBannerAd", "destroyView() mediationManager.removeBannerViewListeners() failed", e);
                }
                // Must run before mediationManager is cleared, since the banner view is found
                // through the manager.
                removeViewListeners();
                mediationManager = null;
            }
        });
    }

    /**
     * Does nothing unless the manager, its mediated view and that view are all present.
     */
    private void removeViewListeners() {
        // remove view tree listener.
        if (this.mediationManager != null && this.mediationManager.mediatedView != null && this.mediationManager.mediatedView.getView() != null) {
            try {
                View bannerView = this.mediationManager.mediatedView.getView();
                bannerView.getViewTreeObserver().removeOnScrollChangedListener(this);
                bannerView.removeOnLayoutChangeListener(this);
                bannerView.removeOnAttachStateChangeListener(this);
                ElmeliaLogger.d("LVDOBannerAd", "removeBannerViewListeners() Removed listeners");
            } catch (Exception e) {
                ElmeliaLogger.e("LVDOBannerAd", "removeBannerViewListeners() Couldn't remove listeners", e);
            }
        }
    }
    private void removeViewListenersOnUiThread() {
        LVDOAdUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeViewListeners();
            }
        });
    }

    public String getWinningPartnerName() {
        // Returns an empty name when there is no manager, so isReady reports false.
        return (mediationManager != null) ? mediationManager.getWinningPartnerName() : "";
    }

    public String getWinningAuctionId() {
        return (mediationManager != null && mediationManager.mediatedView != null) ? mediationManager.mediatedView.getAuctionId() : null;
    }

    /**
     * True only when a manager exists and reports a non-empty winning partner name.
     */
    public boolean isReady() {
        return (!TextUtils.isEmpty(getWinningPartnerName()));
    }

    private void checkVisibility(String methodName) {
        if (this.mediationManager != null && this.mediationManager.mediatedView != null && this.mediationManager.mediatedView.getView() != null) {
            View bannerView = this.mediationManager.mediatedView.getView();

            // A view with no parent has not been placed, so nothing is measured and no state
            // changes.
            View parentView = (View) bannerView.getParent();
            if (parentView == null) {
                return;
            }
            int viewDisplayPercentage = LVDOAdUtil.getViewDisplayPercentage(bannerView, parentView);
            // An impression needs the view attached and more than half shown: 51 percent reports
            // it once, while exactly 50 does not count.
            if (!impressionReported && attached && viewDisplayPercentage > 50) {
                impressionReported = true;
                this.mediationManager.reportImpression(viewDisplayPercentage, methodName);
            }
            // Resuming needs attachment and over 50 percent, but pausing happens only on detach;
            // an attached view shown at 50 percent or less is left as it is.
            if (attached && viewDisplayPercentage > 50 && !resumed) {
                resumeNativeBanner();
            }
            else if (!attached && !paused) {
                pauseNativeBanner();
            }
        }
    }

    private void pauseNativeBanner() {
        try {
            // The flags change only after pause returns, so a pause that throws is tried again on
            // the next check.
            this.mediationManager.mediatedView.pause();
            paused = true;
            resumed = false;
            ElmeliaLogger.d("LVDOBannerAd", "native banner pause.  partner: " + getWinningPartnerName());
        } catch (Exception e) {
            ElmeliaLogger.e("LVDOBannerAd", "native banner pause failed", e);
        }
    }

    private void resumeNativeBanner() {
        try {
            this.mediationManager.mediatedView.resume();
            paused = false;
            resumed = true;
            ElmeliaLogger.d("LVDOBannerAd", "native banner resume.  partner: " + getWinningPartnerName());
        } catch (Exception e) {
            ElmeliaLogger.e("LVDOBannerAd", "native banner resume failed", e);
        }
    }

    @Override
    public void onScrollChanged() {
        checkVisibility("onScrollChanged");
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        checkVisibility("onLayoutChange");
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        attached = true;
        // Attaching and detaching both remove the partner's entry from LVDOBannerPartnerHelper,
        // keyed by the winning partner's name.
        View cacheItemView = LVDOBannerPartnerHelper.remove(this.mediationManager.mediatedView.mPartner.getPartnerName());
        ElmeliaLogger.d("LVDOBannerAd", "BannerCache. onViewAttachedToWindow: " + this.mediationManager.mediatedView.mPartner.getPartnerName() + " cache item removed: " + cacheItemView);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        attached = false;
        View cacheItemView = LVDOBannerPartnerHelper.remove(this.mediationManager.mediatedView.mPartner.getPartnerName());
        ElmeliaLogger.d("LVDOBannerAd", "BannerCache. onViewDetachedFromWindow: " + this.mediationManager.mediatedView.mPartner.getPartnerName() + " cache item removed: " + cacheItemView);
    }

    static void decrementRequestCount() {
        // The count is clamped at 0, so an extra decrement never pushes it negative.
        if (mediationRequestCount.decrementAndGet() < 0) {
            mediationRequestCount.set(0);
        }
    }

    private static void incrementRequestCount() {
        mediationRequestCount.incrementAndGet();
    }

    /**
     * Wraps the app listener so that a load or failure ending a request lowers the shared count;
     * clicks and closes pass straight through.
     */
    private class CountingListener implements LVDOBannerAdListener {
        LVDOBannerAdListener delegate;

        CountingListener(LVDOBannerAdListener listener) {
            this.delegate = listener;
        }

        @Override
        public void onBannerAdLoaded(View bannerView) {
            ElmeliaLogger.d("LVDOBannerAd", "loaded: " + getWinningPartnerName() + " auction id: " + getWinningAuctionId());
            // Lowered before the app is told, so a loadAd made from inside the callback already
            // sees the freed slot.
            decrementRequestCount();
            delegate.onBannerAdLoaded(bannerView);
        }

        @Override
        public void onBannerAdFailed(View bannerView, LVDOConstants.LVDOErrorCode errorCode) {
            ElmeliaLogger.d("LVDOBannerAd", "failed to load: " + errorCode);
            delegate.onBannerAdFailed(bannerView, errorCode);
            // This error is sent before any increment, so decrementing for it would cut the count
            // for other requests still in flight.
            if (errorCode != LVDOConstants.LVDOErrorCode.TOO_MANY_MEDIATION_REQUESTS) {
                decrementRequestCount();
            }
        }

        @Override
        public void onBannerAdClicked(View bannerView) {
            ElmeliaLogger.d("LVDOBannerAd", "clicked: " + getWinningPartnerName() + " auction id: " + getWinningAuctionId());
            delegate.onBannerAdClicked(bannerView);
        }

        @Override
        public void onBannerAdClosed(View bannerView) {
            ElmeliaLogger.d("LVDOBannerAd", "closed: " + getWinningPartnerName() + " auction id: " + getWinningAuctionId());
            delegate.onBannerAdClosed(bannerView);
        }
    }
}
