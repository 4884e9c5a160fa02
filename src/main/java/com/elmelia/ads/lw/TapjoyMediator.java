/*
 * Mediates Tapjoy interstitial and rewarded-video ads by connecting the SDK, loading placements
 * and showing them for the shared Mediator flow. The two placements are static, so one preloaded
 * during init with a mediator-less listener can be picked up by any later TapjoyMediator instance,
 * whose load method rebinds that listener through reset. Loading while disconnected starts a plain
 * connection and reports a failure at once, so the caller has to load again later. Showing only
 * plays a placement whose content is ready, and playback and dismissal events then reach the
 * mediator through TapjoyListener. Banner, pushdown, native, pause, resume and clear do nothing.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.List;

public class TapjoyMediator extends Mediator {

    private static final String LOG_TAG = "TapjoyMediator";

    /**
     * Shared by every instance and by init's preload callbacks; each new placement of a type
     * replaces the previous one.
     */
    private static TJPlacement interstitialPlacement;
    private static TJPlacement rewardedPlacement;

    public TapjoyMediator(Partner partner, Context context) {
        super(partner, context);
    }

    /**
     * Connects with SDK logging disabled and a listener that only logs, so no placement is
     * preloaded; used when init has no Activity and when a load finds the SDK disconnected.
     */
    private void initializeOnly(Context context, String key) {
        Hashtable<String, Object> connectFlags = new Hashtable<>();

        // initialize sdk at the app level

        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
        Tapjoy.connect(context.getApplicationContext(), key, connectFlags,
                new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        ElmeliaLogger.d(LOG_TAG, "onConnectSuccess");
                    }

                    @Override
                    public void onConnectFailure() {
                        ElmeliaLogger.d(LOG_TAG, "onConnectFailure");
                    }
                });
    }

    @Override
    protected void init(Context context, List<Partner> partners) {
        // Preloading needs an Activity, because the connect callback below casts the context to
        // Activity for setActivity.
        final boolean isActivityType = context instanceof Activity;
        // The user id is set before the connection decision, so it runs in all three cases below.
        setTapjoyUserId(context);

        // Three cases: already connected does nothing more, disconnected with an Activity connects
        // and preloads, and disconnected without an Activity only connects through initializeOnly.
        if (Tapjoy.isConnected() || isActivityType) {
            if (!Tapjoy.isConnected() && isActivityType) {
                String rewardedPlacementName = null;
                String interstitialPlacementName = null;

                // The last partner of each type wins, and other types are ignored. partners must not
                // be empty, because the first entry's SDK key is used to connect.
                for (Partner partner : partners) {
                    if (partner.getType().equals("rewardvideo")) {
                        rewardedPlacementName = partner.getAdPlacement();
                    } else if (partner.getType().equals("interstitial")) {
                        interstitialPlacementName = partner.getAdPlacement();
                    }
                }
                if (!Tapjoy.isConnected() && isActivityType) {
                    // The placement names are copied into final locals so the anonymous connect
                    // listener can capture them.
                    final String finalRewardedPlacementName = rewardedPlacementName;
                    final String finalInterstitialPlacementName = interstitialPlacementName;
                    Hashtable<String, Object> connectFlags = new Hashtable<>();
                    connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
                    Tapjoy.connect(context.getApplicationContext(), partners.get(0).getSdkKey(), connectFlags,
                            new TJConnectListener() {
                                @Override
                                public void onConnectSuccess() {
                                    ElmeliaLogger.d(LOG_TAG, "init. onConnectSuccess");
                                    // Runs only after connecting, on the context captured by init,
                                    // which is an Activity in this branch.
                                    Tapjoy.setActivity((Activity) context);
                                    //chain the two requests: once the rewardedVideo request is done,
                                    //the interstitial is requested

                                    if (finalRewardedPlacementName != null && finalInterstitialPlacementName != null) {
                                        // For example, with a rewardvideo partner for placement R
                                        // and an interstitial partner for placement I, R is
                                        // requested first; since its listener has a null mediator,
                                        // both success and failure of R call onRequestDone, which
                                        // then requests I.
                                        rewardedPlacement = Tapjoy.getPlacement(finalRewardedPlacementName,
                                                new TapjoyListener(null, true) { // we do not know the mediator at this point - so leave it null
                                                    @Override
                                                    void onRequestDone() {
                                                        // Assigned only when the chained request starts, so
                                                        // interstitialPlacement keeps any earlier value
                                                        // until the rewarded request has finished.
                                                        interstitialPlacement = Tapjoy.getPlacement(finalInterstitialPlacementName,
                                                                new TapjoyListener(null, false));
                                                        interstitialPlacement.requestContent();
                                                    }
                                                });
                                        rewardedPlacement.requestContent();
                                    } else if (finalRewardedPlacementName == null) {
                                        // Neither type was configured, so nothing is preloaded.
                                        if (finalInterstitialPlacementName == null) {
                                            return;
                                        } else {
                                            // Only an interstitial placement was configured, so it
                                            // is requested without any chaining.
                                            interstitialPlacement = Tapjoy.getPlacement(finalInterstitialPlacementName,
                                                    new TapjoyListener(null, false));
                                            interstitialPlacement.requestContent();
                                        }
                                    } else {
                                        // Only a rewarded placement was configured; the plain
                                        // TapjoyListener's onRequestDone does nothing, so no
                                        // further request follows.
                                        rewardedPlacement = Tapjoy.getPlacement(finalRewardedPlacementName,
                                                new TapjoyListener(null, true));
                                        rewardedPlacement.requestContent();
                                    }
                                }

                                @Override
                                public void onConnectFailure() {
                                    ElmeliaLogger.d(LOG_TAG, "init. onConnectFailure");
                                }
                            });
                }
            }
        } else {
            initializeOnly(context, partners.get(0).getSdkKey());
        }
    }

    /**
     * Passes the user id to Tapjoy only when it is non-empty, and TextUtils.isEmpty treats null as
     * empty too; any Throwable from the lookup or the SDK is logged and swallowed so init goes on.
     */
    private void setTapjoyUserId(Context context){
        try {
            if(!TextUtils.isEmpty(Chocolate.getUserId(context))){
                Tapjoy.setUserID(Chocolate.getUserId(context));

            }
        } catch (Throwable e){
            ElmeliaLogger.e(LOG_TAG, "", e);
        }
    }

    @Override
    protected void resume() {
    }

    @Override
    protected void clear() {

    }

    @Override
    protected void pause() {

    }

    @Override
    protected void showBannerAd() {

    }

    @Override
    protected void loadInterstitialAd() {
        // When disconnected, a connection is started but this load fails at once with
        // INTERNAL_ERROR instead of waiting; a later load can succeed once the connection is up.
        if (!Tapjoy.isConnected()) {
            ElmeliaLogger.w(LOG_TAG, "loadInterstitialAd. not connected to tapjoy.  will re-attempt.  no-fill this request.");
            initializeOnly(mContext, mPartner.getSdkKey());
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialFailed(this, null, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
            }
        } else {
            // mContext has to be an Activity here, or this cast throws ClassCastException.
            Tapjoy.setActivity((Activity) mContext);

            // The cached path needs content that is already ready and a listener; the cast below
            // holds because every placement in this class is created with a TapjoyListener.
            if (interstitialPlacement != null && interstitialPlacement.isContentReady() && interstitialPlacement.getListener() != null) {
                // we need to set the mediator instance - otherwise there's a risk, we'd get callbacks against the wrong mediator
                TapjoyListener listener = (TapjoyListener) interstitialPlacement.getListener();
                listener.reset(this);
                // The listener returned by getListener is the one given at creation, so after
                // reset both request and video callbacks report to this mediator.
                interstitialPlacement.setVideoListener(listener);
                ElmeliaLogger.d(LOG_TAG, "loadInterstitialAd.  cached tapjoy ad available. " + mPartner.getAdPlacement());
                if (mInterstitialListener != null) {
                    // Reported with a null placement, whereas on the fresh-request path
                    // TapjoyListener passes the placement itself.
                    mInterstitialListener.onInterstitialLoaded(this, null);
                }
            } else {
                ElmeliaLogger.d(LOG_TAG, "loadInterstitialAd: " + mPartner.getAdPlacement());

                // A fresh request; its result arrives later through onRequestSuccess or
                // onRequestFailure on this listener, which already knows this mediator.
                TapjoyListener listener = new TapjoyListener(this, false);
                interstitialPlacement = Tapjoy.getPlacement(mPartner.getAdPlacement(), listener);
                interstitialPlacement.setVideoListener(listener);
                interstitialPlacement.requestContent();
            }
        }
    }

    @Override
    protected void showInterstitialAd() {
        // A placement that exists but is still loading counts as nothing to show, and the failure
        // is reported as INTERNAL_ERROR.
        if (interstitialPlacement != null && interstitialPlacement.isContentReady()) {
            interstitialPlacement.showContent();
        } else {
            ElmeliaLogger.d(LOG_TAG, "No direct play video to show");
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialFailed(this, null, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
            }
        }
    }

    @Override
    protected void loadRewardedAd() {
        if (!Tapjoy.isConnected()) {
            ElmeliaLogger.w(LOG_TAG, "loadRewardedAd. not connected to tapjoy.  will re-attempt.  no-fill this request.");
            initializeOnly(mContext, mPartner.getSdkKey());
            if (mMediationRewardVideoListener != null) {
                mMediationRewardVideoListener.onRewardedVideoFailed(this, null, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
            }
        } else {
            Tapjoy.setActivity((Activity) mContext);
            // Same cached-placement reuse as in loadInterstitialAd, including the Activity cast
            // above and the rebinding through reset.
            if (rewardedPlacement != null && rewardedPlacement.isContentReady() && rewardedPlacement.getListener() != null) {
                // we need to set the mediator instance - otherwise there's a risk, we'd get callbacks against the wrong mediator
                TapjoyListener listener = (TapjoyListener) rewardedPlacement.getListener();
                listener.reset(this);
                rewardedPlacement.setVideoListener(listener);
                // The earned-currency listener is global to the SDK, so it is replaced by the most
                // recently loaded rewarded listener, which only logs the amount.
                Tapjoy.setEarnedCurrencyListener(listener);
                ElmeliaLogger.d(LOG_TAG, "loadRewardedAd.  cached tapjoy ad available. " + mPartner.getAdPlacement());
                if (mMediationRewardVideoListener != null) {
                    mMediationRewardVideoListener.onRewardedVideoLoaded(this, null);
                }
            } else {
                ElmeliaLogger.d(LOG_TAG, "loadRewardedAd: " + mPartner.getAdPlacement());

                TapjoyListener listener = new TapjoyListener(this, true);
                rewardedPlacement = Tapjoy.getPlacement(mPartner.getAdPlacement(), listener);
                rewardedPlacement.setVideoListener(listener);
                Tapjoy.setEarnedCurrencyListener(listener);
                // A fresh rewarded request; load success or NO_FILL reaches the rewarded-video
                // listener through TapjoyListener.
                rewardedPlacement.requestContent();
            }
        }
    }


    @Override
    protected void showRewardedAd() {
        if (rewardedPlacement != null && rewardedPlacement.isContentReady()) {
            // Start, completion, errors and dismissal of this show arrive through the placement's
            // TapjoyListener, not through this method.
            rewardedPlacement.showContent();
        } else {
            ElmeliaLogger.d(LOG_TAG, "No direct play video to show");
            if (mMediationRewardVideoListener != null) {
                // Reported as a show error rather than a load failure, since a show was requested.
                mMediationRewardVideoListener.onRewardedVideoShownError(this, null, LVDOConstants.LVDOErrorCode.INTERNAL_ERROR);
            }
        }
    }

    @Override
    protected void showPushdownAd() {

    }

    @Override
    protected void showNativeAd() {

    }


}
