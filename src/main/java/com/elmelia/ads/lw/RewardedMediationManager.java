/*
 * Runs the rewarded waterfall. loadAd keeps the unit's "rewardvideo" partners that the request
 * allows, moves the prefetch key's partner to the front, and loadNext tries them one at a time
 * through Mediator.next. A failure advances to the next partner. The first load becomes
 * winningPartner and starts the ad's expiry timer. From then on, show, pause, resume and clear act
 * on that winner, and its show-time events reach the game's listener with the LVDORewardedAd. A
 * completed video also queues a reward tracking event when the unit enables server callbacks.
 */
package com.elmelia.ads.lw;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

/**
 * Runs the waterfall of a rewarded ad unit: each partner in turn until one loads, then hands the
 * winner's events to the ad's listener.
 */
class RewardedMediationManager implements MediationRewardVideoListener {

    private static final String LOG_TAG = "RewardedMediation";

    LVDOAdRequest adRequest;
    Mediator winningPartner;
    /**
     * Read on each loadAd from the unit's "serverCallback" setting; it is false when the unit is
     * absent from the settings.
     */
    boolean serverCallbackEnabled;

    private final Context context;
    private LVDORewardedAd rewardedAd;
    private RewardedAdListener listener;
    private boolean prefetch;
    /**
     * Null keeps the settings file's order.
     */
    private String prefetchKey;
    private Iterator<Partner> partners;

    RewardedMediationManager(Context context, LVDORewardedAd rewardedAd) {
        this.context = context;
        this.rewardedAd = rewardedAd;
    }

    void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * The ad that now owns this manager, when it takes over a cached ad's manager.
     */
    void setRewardedAd(LVDORewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    /**
     * That partner is tried first.
     */
    void setPrefetchKey(String prefetchKey) {
        this.prefetchKey = prefetchKey;
    }

    void loadAd(LVDOAdRequest request, String adUnitId, RewardedAdListener listener) {
        this.adRequest = request;
        this.listener = listener;
        serverCallbackEnabled = SdkManager.getInstance().isServerCallbackEnabled(adUnitId);

        List<Partner> unitPartners = SdkManager.getInstance().getPartners(adUnitId, "rewardvideo", request);
        if (prefetchKey != null) {
            // The comparator puts partners whose name equals the key first, since false sorts
            // before true. List.sort is stable, so both groups keep file order. Example: [Tapjoy,
            // InMobi, Tapjoy] with key "InMobi" becomes [InMobi, Tapjoy, Tapjoy].
            unitPartners.sort((a, b) -> Boolean.compare(!prefetchKey.equals(a.getPartnerName()), !prefetchKey.equals(b.getPartnerName())));
        }
        log("loadAd " + adUnitId + ": " + unitPartners.size() + " partners");
        partners = unitPartners.iterator();
        loadNext(LVDOConstants.LVDOErrorCode.NO_FILL);
    }

    private void loadNext(LVDOConstants.LVDOErrorCode lastError) {
        Mediator mediator = Mediator.next(partners, context, adRequest);
        if (mediator == null) {
            log("no partner filled: " + lastError);
            // lastError is the last partner's error, or NO_FILL when no partner was tried.
            listener.onRewardedVideoFailed(rewardedAd, lastError);
            return;
        }
        log("trying " + mediator.mPartner.getPartnerName());
        // The listener is set before loadRewardedAd, so a callback fired during that call still
        // reaches this manager.
        mediator.mMediationRewardVideoListener = this;
        mediator.loadRewardedAd();
    }

    private void log(String message) {
        ElmeliaLogger.d(LOG_TAG, (prefetch ? "prefetch. " : "") + message);
    }

    String getWinningPartnerName() {
        return winningPartner != null ? winningPartner.mPartner.getPartnerName() : "";
    }

    void show() {
        // Needs a loaded winner: winningPartner is null before onRewardedVideoLoaded and after
        // clear.
        winningPartner.showRewardedAd();
    }

    void pause() {
        if (winningPartner != null) winningPartner.pause();
    }

    void resume() {
        if (winningPartner != null) winningPartner.resume();
    }

    void clear() {
        if (winningPartner != null) winningPartner.clear();
        // With the winner gone, getWinningPartnerName returns "" and pause and resume do nothing
        // until the next load.
        winningPartner = null;
    }

    void onAdExpired() {
        clear();
    }

    @Override
    public void onRewardedVideoLoaded(Mediator mediator, Object ad) {
        log("loaded: " + mediator.mPartner.getPartnerName());
        winningPartner = mediator;
        rewardedAd.startExpiryTimer();
        listener.onRewardedVideoLoaded(rewardedAd);
    }

    @Override
    public void onRewardedVideoFailed(Mediator mediator, Object ad, LVDOConstants.LVDOErrorCode errorCode) {
        log("failed: " + mediator.mPartner.getPartnerName() + " " + errorCode);
        loadNext(errorCode);
    }

    @Override
    public void onRewardedVideoShown(Mediator mediator, Object ad) {
        listener.onRewardedVideoShown(rewardedAd);
    }

    @Override
    public void onRewardedVideoShownError(Mediator mediator, Object ad, LVDOConstants.LVDOErrorCode errorCode) {
        listener.onRewardedVideoShownError(rewardedAd, errorCode);
    }

    @Override
    public void onRewardedVideoDismissed(Mediator mediator, Object ad) {
        listener.onRewardedVideoDismissed(rewardedAd);
    }

    @Override
    public void onRewardedVideoCompleted(Mediator mediator, Object ad) {
        if (serverCallbackEnabled) {
            // user id, reward name, reward amount, secret key
            List<String> params = rewardedAd.getCallbackParams();
            // Queued before the game's listener hears of completion. Nothing is queued when the
            // settings have no tracking URL, and the list must hold at least four entries.
            LVDOAdUtil.track(context, "event", LVDOConstants.TrackingEvent.REWARD.getValue(), "user", params.get(0),
                    "reward", params.get(1), "amount", params.get(2), "key", params.get(3));
        }
        listener.onRewardedVideoCompleted(rewardedAd);
    }
}
