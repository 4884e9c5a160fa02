/*
 * Bridges Tapjoy SDK callbacks for one placement to a Mediator's interstitial or rewarded-video
 * listener. Which of the two listeners is used is fixed by the isRewarded flag given at
 * construction. Request results, video start, video error, video completion and content dismissal
 * become load, fail, show, complete and dismiss events, and the remaining callbacks only log.
 * While the mediator is null, as for placements preloaded before any mediator exists, nothing is
 * forwarded, and request success or failure calls onRequestDone instead so a subclass can chain
 * another request. reset later binds such a listener to the mediator that reuses its placement.
 */
package com.elmelia.ads.lw;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

/**
 * One instance serves as both the placement listener and the video listener of a placement, and
 * for rewarded placements TapjoyMediator also registers it as the earned-currency listener, so all
 * of these callbacks read the same mediator field.
 */
class TapjoyListener
        implements TJConnectListener, TJEarnedCurrencyListener,
        TJGetCurrencyBalanceListener, TJPlacementListener, TJPlacementVideoListener {

    private static final String LOG_TAG = "TapjoyMediator";
    /**
     * Null for listeners created while preloading until reset supplies a mediator; because reset
     * reassigns it, every callback after a reset reports to the new mediator.
     */
    private Mediator mediator;
    /**
     * Set once at construction; it decides which of the mediator's two listeners receives every
     * forwarded event.
     */
    private boolean isRewarded;

    TapjoyListener(Mediator mediator, boolean isRewardType) {
        isRewarded = isRewardType;
        this.mediator = mediator;
    }


    // TJPlacementVideoListener

    @Override
    public void onVideoStart(TJPlacement placement) {
        ElmeliaLogger.d(LOG_TAG, "onVideoStart: " + placement.getName() + " mediator: " + mediator);

        // Preloaded placements have no mediator to notify, so start events are dropped until reset
        // binds one.
        if (mediator == null) {
            return;
        }

        if (isRewarded) {
            mediator.mMediationRewardVideoListener.onRewardedVideoShown(mediator, placement);
        } else {
            mediator.mInterstitialListener.onInterstitialShown(mediator, placement);
        }
    }

    @Override
    public void onVideoError(TJPlacement tjPlacement, String errorMessage) {
        ElmeliaLogger.d(LOG_TAG, "onVideoError: " + errorMessage + " for " + tjPlacement.getName() + " mediator: " + mediator);

        if (mediator == null) {
            return;
        }

        if (isRewarded) {
            // The placement is not passed on, and the failure is reported as a playback error
            // rather than a no-fill.
            mediator.mMediationRewardVideoListener.onRewardedVideoShownError(mediator, null, LVDOConstants.LVDOErrorCode.VIDEO_PLAYBACK_ERROR);
        } else {
            mediator.mInterstitialListener.onInterstitialFailed(mediator, null, LVDOConstants.LVDOErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }

    @Override
    public void onVideoComplete(TJPlacement placement) {
        ElmeliaLogger.d(LOG_TAG, "onVideoComplete: " + placement.getName() + " mediator: " + mediator);

        if (mediator == null) {
            return;
        }

        if (isRewarded) {
            // The balance is requested asynchronously and its answer only reaches
            // onGetCurrencyBalanceResponse, which logs it, so completion is reported without
            // waiting for it.
            Tapjoy.getCurrencyBalance(this);
            mediator.mMediationRewardVideoListener.onRewardedVideoCompleted(mediator, null);
        }

        // Runs for interstitials as well as rewarded videos, but only when a mediator is bound,
        // because the null check above returns first.
        Tapjoy.endSession();
    }

    // TJPlacementListener

    @Override
    public void onRequestSuccess(final TJPlacement placement) {
        ElmeliaLogger.d(LOG_TAG, "onRequestSuccess.  isContentAvailable: "
                + placement.isContentAvailable() +
                " placement: " + placement.getName() + " mediator: " + mediator);

        if (mediator == null) {
            // For preloaded placements, both success and failure end here; this is what lets the
            // rewarded preload in TapjoyMediator.init go on to request the interstitial.
            onRequestDone();
            return;
        } else {
            // A successful request can still carry no content, and that case is reported as
            // NO_FILL, so the mediator sees a load only when content is available.
            if (placement.isContentAvailable()) {
                if (isRewarded) {
                    mediator.mMediationRewardVideoListener.onRewardedVideoLoaded(mediator, placement);
                } else {
                    mediator.mInterstitialListener.onInterstitialLoaded(mediator, placement);
                }
            } else {
                if (isRewarded) {
                    mediator.mMediationRewardVideoListener.onRewardedVideoFailed(mediator, placement, LVDOConstants.LVDOErrorCode.NO_FILL);
                } else {
                    mediator.mInterstitialListener.onInterstitialFailed(mediator, placement, LVDOConstants.LVDOErrorCode.NO_FILL);
                }
            }
        }
    }

    /*
    * called when a request made without a mediator has finished,
    * successfully or not; overridden to chain a further request
    * */
    void onRequestDone() {
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        ElmeliaLogger.d(LOG_TAG, "onRequestFailure. placement: " + placement.getName() + " failed with error: " + error.message +
                "...error code..." + error.code + " mediator: " + mediator);
        // Every Tapjoy error maps to NO_FILL for the mediator; the error message and code reach
        // only the log.
        if (mediator == null) {
            onRequestDone();
            return;
        } else {
            if (isRewarded) {
                mediator.mMediationRewardVideoListener.onRewardedVideoFailed(mediator, placement,
                        LVDOConstants.LVDOErrorCode.NO_FILL);
            } else {
                mediator.mInterstitialListener.onInterstitialFailed(mediator, null, LVDOConstants.LVDOErrorCode.NO_FILL);
            }
        }
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        ElmeliaLogger.d(LOG_TAG, "onContentDismiss. placement: "
                + placement.getName() + " mediator: " + mediator);

        if (mediator == null) {
            return;
        }

        // Dismissal is forwarded with the placement, in the same way as a video start.
        if (isRewarded) {
            mediator.mMediationRewardVideoListener.onRewardedVideoDismissed(mediator, placement);
        } else {
            mediator.mInterstitialListener.onInterstitialDismissed(mediator, placement);
        }
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        // Readiness is not forwarded here: loading is signalled from onRequestSuccess, and
        // TapjoyMediator checks isContentReady on the placement itself before showing.
        ElmeliaLogger.d(LOG_TAG, "onContentReady. "
                + " placement: " + placement.getName() + " mediator: " + mediator);

    }

    @Override
    public void onContentShow(TJPlacement placement) {
        ElmeliaLogger.d(LOG_TAG, "onContentShow. placement: " + placement.getName() + " mediator: " + mediator);
    }

    // TJConnectListener

    @Override
    public void onConnectSuccess() {
        // Nothing is forwarded on success, since TapjoyMediator makes its requests in its own
        // connect callbacks.
        ElmeliaLogger.d(LOG_TAG, "onConnectSuccess. mediator: " + mediator);
    }

    @Override
    public void onConnectFailure() {
        ElmeliaLogger.e(LOG_TAG, "onConnectFailure. mediator: " + mediator);
        // A connection failure seen here is reported to the bound mediator as INTERNAL_ERROR, not
        // as a no-fill.
        if (mediator == null) {
            return;
        }

        if (isRewarded) {
            mediator.mMediationRewardVideoListener.onRewardedVideoFailed(mediator, null, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
        } else {
            mediator.mInterstitialListener.onInterstitialFailed(mediator, null, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        ElmeliaLogger.d(LOG_TAG, "onGetCurrencyBalanceResponse. " + balance + " " + currencyName + " mediator: " + mediator);
    }

    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {
        ElmeliaLogger.d(LOG_TAG, "onGetCurrencyBalanceResponseFailure. " + error + " mediator: " + mediator);

    }

    @Override
    public void onEarnedCurrency(String currencyName, int amount) {
        ElmeliaLogger.d(LOG_TAG, "onEarnedCurrency " + amount + " " + currencyName + " mediator: " + mediator);
    }

    /**
     * Reward and purchase requests raised by content are only logged, and nothing is granted or
     * bought here.
     */
    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        ElmeliaLogger.d(LOG_TAG, "onRewardRequest ... mediator: " + mediator);
    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        ElmeliaLogger.d(LOG_TAG, "onPurchaseRequest. mediator: " + mediator);
    }

    /**
     * Rebinds a listener, such as one created with a null mediator during preloading, to the
     * mediator that now uses its placement; every callback after this call goes to the new
     * mediator.
     */
    void reset(Mediator mediator) {
        this.mediator = mediator;
    }
}
