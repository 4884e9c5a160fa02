/*
 * Loads and shows a rewarded video ad through a RewardedMediationManager, and keeps one ready ad
 * in a static cache that later instances can take over. The constructor wraps the caller's
 * listener so that every load, failure and dismissal also updates shared static state.
 * lastLoadTime limits loadAd to one real attempt per 10 seconds, cachedAd holds a ready ad, and
 * prefetchKey records the partner last shown. A failure other than throttling, or a dismissal,
 * resets the throttle and starts prefetchAd, which loads a listener-less instance on the UI thread
 * into cachedAd. loadAd must succeed before showRewardAd, whose reward values getCallbackParams
 * reads back.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LVDORewardedAd {

    /**
     * Shared by all instances, and zero lets the next loadAd through. For example, after an
     * accepted load at 5,000 ms, a call at 12,000 ms is only 7,000 ms later and is refused.
     */
    private static long lastLoadTime;

    /**
     * Set when prefetchAd starts and cleared when loadAd starts a fresh load. While it is set,
     * taking over the cached ad in loadAd reports no RECYCLED event.
     */
    private static boolean prefetching;

    /**
     * Partner name recorded when an ad is shown. clearPrefetchCache sets it back to null.
     */
    private static String prefetchKey;

    /**
     * Holds at most one ready ad for all instances. loadAd takes it over and sets this back to
     * null.
     */
    private static LVDORewardedAd cachedAd;

    /**
     * Empty until showRewardAd sets them. getCallbackParams puts defaults in place of empty
     * values, except for the secret key.
     */
    private String adUnitId = "", userId = "", secretKey = "", rewardName = "", rewardAmount = "";

    /**
     * Null before the first load, after another instance takes it over from the cache, or after
     * destroyView drops it, so most methods check for null.
     */
    private RewardedMediationManager mediationManager;

    private Context context;

    /**
     * Zero means no expiry. It is set one hour ahead by startExpiryTimer, or copied from a cached
     * ad that is taken over.
     */
    private long expiryTime;

    /**
     * Always the wrapping listener built in the constructor, so cache and throttle updates happen
     * even when the caller passed null.
     */
    private RewardedAdListener listener;

    /**
     * Set when a show is attempted and cleared on each fresh load or takeover, so one loaded ad is
     * shown at most once.
     */
    private boolean shown;

    public LVDORewardedAd(final Context context, final String adUnitId, final RewardedAdListener listener) {
        Chocolate.init(context);

        this.context = context;
        this.adUnitId = adUnitId;

        this.listener = new RewardedAdListener() {
            @Override
            public void onRewardedVideoLoaded(LVDORewardedAd ad) {
                // Only an empty cache, or one whose ad is no longer ready, is filled with this ad,
                // so a ready cached ad is not replaced.
                if (cachedAd == null || !cachedAd.isReady()) cachedAd = LVDORewardedAd.this;
                if (listener != null) listener.onRewardedVideoLoaded(LVDORewardedAd.this);
            }

            @Override
            public void onRewardedVideoFailed(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode errorCode) {
                // A load that the throttle refused leaves the throttle and the cache as they are.
                // Any other failure resets the throttle, which lets the next loadAd through at
                // once instead of waiting 10 seconds.
                boolean throttled = errorCode == LVDOConstants.LVDOErrorCode.TOO_MANY_MEDIATION_REQUESTS;
                if (!throttled) lastLoadTime = 0;
                if (listener != null) listener.onRewardedVideoFailed(LVDORewardedAd.this, errorCode);

                // Refills the cache after a real failure, reusing the manager's request if there
                // is one or a default request otherwise.
                if (!throttled) prefetchAd(context, adUnitId, mediationManager != null ? mediationManager.adRequest : new LVDOAdRequest(context), null);
            }

            @Override
            public void onRewardedVideoShown(LVDORewardedAd ad) {
                if (listener != null) listener.onRewardedVideoShown(LVDORewardedAd.this);
            }

            @Override
            public void onRewardedVideoShownError(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode errorCode) {
                if (listener != null) listener.onRewardedVideoShownError(LVDORewardedAd.this, errorCode);
            }

            @Override
            public void onRewardedVideoDismissed(LVDORewardedAd ad) {
                // A dismissal resets the throttle so the next loadAd goes through at once, and the
                // prefetch below refills the cache.
                lastLoadTime = 0;
                if (listener != null) listener.onRewardedVideoDismissed(LVDORewardedAd.this);

                prefetchAd(context, adUnitId, mediationManager != null ? mediationManager.adRequest : new LVDOAdRequest(context), null);
            }

            @Override
            public void onRewardedVideoCompleted(LVDORewardedAd ad) {
                if (listener != null) listener.onRewardedVideoCompleted(LVDORewardedAd.this);
            }
        };
    }

    public void loadAd(LVDOAdRequest request) {
        // at most one load request every 10 seconds
        if (System.currentTimeMillis() - lastLoadTime > 10 * 1000) {
            // A refused call leaves this stamp as it is, so the 10 seconds count from the last
            // accepted load.
            lastLoadTime = System.currentTimeMillis();
        }
        else {
            if (listener != null) listener.onRewardedVideoFailed(this, LVDOConstants.LVDOErrorCode.TOO_MANY_MEDIATION_REQUESTS);
            return;
        }

        // An ad that is already ready reports success again without a new mediation request. The
        // throttle stamp above has still been updated.
        if (isReady()) {
            if (listener != null) {
                LVDOAdUtil.reportEvent(mediationManager.winningPartner, LVDOConstants.TrackingEvent.RECYCLED.getValue());
                listener.onRewardedVideoLoaded(LVDORewardedAd.this);
            }
            return;
        }

        // This is checked only after the throttle and the ready shortcut, so an instance that
        // already holds a ready ad reports it without this check.
        if (!SdkManager.getInstance().isInitialized()) {
            if (listener != null) listener.onRewardedVideoFailed(this, LVDOConstants.LVDOErrorCode.SDK_NOT_INITIALIZED);
            return;
        }

        // Takeover also needs a listener, which the constructor always sets. If the request has a
        // partner list, it must admit the cached ad's partner.
        if (cachedAd != null && cachedAd.isReady() && listener != null) {
            ElmeliaLogger.i("LVDORewardedAd", "loadAd. found cached ad: " + cachedAd.getWinningPartnerName());

            if (request == null || request.isPartnerQualified(cachedAd.getWinningPartnerName())) {
                // This takes over the cached ad's manager and expiry. The cached ad lets go of its
                // manager, and clearing cachedAd keeps two instances from sharing one manager.
                mediationManager = cachedAd.mediationManager;
                mediationManager.setListener(listener);
                mediationManager.setRewardedAd(this);
                cachedAd.mediationManager = null;

                expiryTime = cachedAd.expiryTime;

                shown = false;
                cachedAd = null;
                if (!prefetching) LVDOAdUtil.reportEvent(mediationManager.winningPartner, LVDOConstants.TrackingEvent.RECYCLED.getValue());
                listener.onRewardedVideoLoaded(this);
                return;
            }
        }

        // A fresh load resets this instance's state and the shared prefetch key, then makes a new
        // manager that reports to the wrapped listener.
        prefetching = false;
        shown = false;
        expiryTime = 0;
        clearPrefetchCache();

        mediationManager = new RewardedMediationManager(context, this);
        mediationManager.loadAd(request, adUnitId, listener);
    }

    @Deprecated
    public static void prefetch(Context context, String adUnitId, LVDOAdRequest request) {
    }

    /**
     * The work runs on the UI thread, and a given callback gets onPrefetchComplete after either
     * success or failure. prefetching stays true until a later loadAd starts a fresh load.
     */
    static void prefetchAd(final Context context, final String adUnitId, final LVDOAdRequest request, final PrefetchListener callback) {
        prefetching = true;

        LVDOAdUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ElmeliaLogger.d("LVDORewardedAd", "rewarded prefetch...");

                // A ready cached ad is kept when there is no request, as in loadAd, or the request
                // qualifies its partner. Otherwise it is replaced by a new load.
                if (cachedAd != null && cachedAd.isReady()) {
                    if (request == null || request.isPartnerQualified(cachedAd.getWinningPartnerName())) {
                        ElmeliaLogger.d("LVDORewardedAd", "prefetch. rewarded ad already in cache: " + cachedAd.getWinningPartnerName());
                        return;
                    }
                    else {
                        ElmeliaLogger.d("LVDORewardedAd", "prefetch. " + cachedAd.getWinningPartnerName() + " in cache, but not qualified in partner list: " + request.getPartnerNames());
                    }
                }

                clearPrefetchCache();

                PrefetchListener loadCallback = new PrefetchListener() {
                    @Override
                    public void onRewardedVideoLoaded(LVDORewardedAd ad) {
                        ElmeliaLogger.i("LVDORewardedAd", "prefetch. success: " + ad.getWinningPartnerName());
                        cachedAd = ad;
                        if(callback != null) callback.onPrefetchComplete();
                    }

                    @Override
                    public void onRewardedVideoFailed(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode errorCode) {
                        if(callback != null) callback.onPrefetchComplete();
                    }
                };

                // This instance has no caller listener. Its manager reports to loadCallback, which
                // stores the ad in cachedAd on success.
                LVDORewardedAd ad = new LVDORewardedAd(context, adUnitId, null);
                ad.mediationManager = new RewardedMediationManager(context, ad);
                ad.mediationManager.setPrefetch(true);

                if(LVDOInterstitialAd.usesPrefetchKey(request)) ad.mediationManager.setPrefetchKey(prefetchKey);

                ad.mediationManager.loadAd(request, adUnitId, loadCallback);
            }
        });
    }

    /**
     * show reward ad with user ID, reward name and reward amount params
     * @param secretKey for server-to-server reward callback
     * @param userId the user who earned the reward
     * @param rewardName the name of reward
     * @param rewardAmount the amount of reward
     */
    public void showRewardAd(String secretKey, String userId, String rewardName, String rewardAmount) throws IllegalArgumentException {
        // Because this goes through the wrapped listener, this failure also resets the throttle
        // and starts a prefetch, like any failure other than throttling. The AD_EXPIRED report
        // below does the same.
        if (shown) {
            if(listener != null) listener.onRewardedVideoFailed(this, LVDOConstants.LVDOErrorCode.AD_ALREADY_SHOWN);
            return;
        }

        // These are stored before any check, so getCallbackParams reflects the latest call even
        // when the show fails.
        this.userId = userId;
        this.secretKey = secretKey;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;

        // An empty partner name means nothing was loaded or the manager was handed away. That case
        // falls through to the INTERNAL_ERROR report.
        if (!TextUtils.isEmpty(getWinningPartnerName())) {
            if (isExpired()) {
                mediationManager.onAdExpired();
                if(listener != null) listener.onRewardedVideoFailed(this, LVDOConstants.LVDOErrorCode.AD_EXPIRED);
                return;
            }

            // This throws instead of reporting, and only when the manager has server-to-server
            // callbacks enabled.
            if (mediationManager.serverCallbackEnabled && TextUtils.isEmpty(secretKey)) {
                throw new IllegalArgumentException("Please enter valid secret key for getting server-to-server callback.");
            }

            setPrefetchKey(getWinningPartnerName());

            try {
                // Set before calling show and left set even if show throws, so this ad cannot be
                // shown again after a failed attempt.
                shown = true;

                mediationManager.show();
                return;
            }
            catch (Exception e) {
                ElmeliaLogger.e("LVDORewardedAd", "showRewardAd() failed", e);
            }
        }

        ElmeliaLogger.e("LVDORewardedAd", "Could not show rewarded ad.  winning partner -> " + getWinningPartnerName());
        if(listener != null) listener.onRewardedVideoShownError(this, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
    }

    List<String> getCallbackParams() {
        // The order is user ID, reward name, reward amount, secret key. For example, an empty user
        // ID, reward name "gem" and empty amount give [DEFAULT_USER_ID, "gem", "1", secretKey].
        List<String> callbackParams = new ArrayList<String>();
        callbackParams.add(TextUtils.isEmpty(userId) ? LVDOConstants.DEFAULT_USER_ID : userId);
        callbackParams.add(TextUtils.isEmpty(rewardName) ? "coin" : rewardName);
        callbackParams.add(TextUtils.isEmpty(rewardAmount) ? "1" : rewardAmount);
        callbackParams.add(secretKey);
        return callbackParams;
    }

    /**
     * resume ad.
     */
    public void resume() {
        // Exceptions from the manager are logged and not passed on to the caller, and the same
        // holds in pause.
        if (mediationManager != null) {
            try {
                mediationManager.resume();
            }
            catch (Exception e) {
                ElmeliaLogger.e("LVDORewardedAd", "resume() failed", e);
            }
        }
    }

    /**
     * pause ad.
     */
    public void pause() {
        if (mediationManager != null) {
            try {
                mediationManager.pause();
            }
            catch (Exception e) {
                ElmeliaLogger.e("LVDORewardedAd", "pause() failed", e);
            }
        }
    }

    void startExpiryTimer() {
        // For example, a load completed at time T expires at T + 3,600,000 ms.
        expiryTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(60);
    }

    private boolean isExpired() {
        // A zero expiry means the timer never started, and it counts as not expired.
        return expiryTime != 0 && System.currentTimeMillis() > expiryTime;
    }

    public String getWinningPartnerName() {
        return mediationManager != null ? mediationManager.getWinningPartnerName() : "";
    }

    /**
     * Ready means the partner has a showable ad, the ad has not expired, a partner name is present
     * and the ad has not been shown. Any exception counts as not ready.
     */
    public boolean isReady() {

        try {
            if (mediationManager != null && mediationManager.winningPartner != null) {
                return mediationManager.winningPartner.isAdReadyToShow() && !isExpired() && !TextUtils.isEmpty(getWinningPartnerName()) && !shown;
            }
        }
        catch (Exception e) {
            ElmeliaLogger.e("LVDORewardedAd", "isReady() failed", e);
        }

        return false;
    }

    static void setPrefetchKey(String prefetchKey) {
        LVDORewardedAd.prefetchKey = prefetchKey;
    }

    public static void clearPrefetchCache() {
        prefetchKey = null;
    }

    /**
     * This runs on the UI thread. A ready ad keeps its manager, so it can still be shown or taken
     * over from the cache. Otherwise the manager is cleared and dropped, and a failure in clear is
     * only logged.
     */
    public void destroyView() {
        LVDOAdUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isReady() && mediationManager != null) {
                    try {
                        mediationManager.clear();
                    }
                    catch (Exception e) {
                        ElmeliaLogger.e("LVDORewardedAd", "mediationManager.clear() failed ", e);
                    }
                    mediationManager = null;
                }
            }
        });
    }

}
