/*
 * Adapts the InMobi SDK to the Mediator base class, loading and showing interstitial, rewarded and
 * native ads and passing their events to the listeners the base class holds. The constructor
 * initializes the SDK on the UI thread with GDPR consent details whenever the account id differs
 * from the last one seen by any instance. Each load first copies targeting from the ad request
 * into the SDK. Then requestInmobiAds either reuses a ready ad held in a static field or creates
 * and loads a new one, and one InterstitialAdEventListener serves both kinds, routing by
 * isRewardedAd. Native ads use their own listener, are built into a view by loadAdIntoView, whose
 * icon downloads on a background task, and are handed to the banner listener.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.elmelia.ads.lw.LVDOAdRequest.LVDOGender;
import com.elmelia.ads.lw.LVDOConstants.LVDOErrorCode;
import com.elmelia.ads.lw.inmobi.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class InMobiMediator extends Mediator {
    private static final String TAG = "InMobiMediator";

    /**
     * Static, so one interstitial and one rewarded ad are shared by all instances; a ready ad
     * loaded by one mediator can be handed to another in requestInmobiAds, and readiness checks
     * see whichever ad was last stored by any instance.
     */
    private static InMobiInterstitial inMobiInterstitial;
    private static InMobiInterstitial inMobiRewarded;
    /**
     * Account id of the most recent SDK init, shared across instances; the constructor compares
     * against it, so ids A, A, B in a row trigger two inits.
     */
    private static String sAccountId;

    /**
     * Set true only by loadRewardedAd and never cleared here; the shared interstitial listener
     * reads it to choose rewarded or interstitial callbacks.
     */
    private boolean isRewardedAd;
    /**
     * Set by onRewardsUnlocked and cleared at each show; onAdDismissed reports completion only
     * while it is true.
     */
    private boolean isRewardedAdComplete;
    private InMobiNative inMobiNative;

    public InMobiMediator(Partner partner, Context context) {
        super(partner, context);
        // init InMobi sdk once per account id
        if (sAccountId == null || !sAccountId.equals(mPartner.getAccountId())) {
            sAccountId = mPartner.getAccountId();
            // Init is posted to the UI thread, so it may run after the constructor returns;
            // sAccountId is updated at once, so a second instance built before then with the same
            // id posts no second init.
            LVDOAdUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject consentObject = new JSONObject();

                    // GDPR consent details are set before the InMobi SDK is initialized.
                    try {
                        // True whenever the default shared preferences hold the key
                        // IABConsent_ConsentString, whatever its value.
                        consentObject.put("gdpr_consent_available", PreferenceManager.getDefaultSharedPreferences(context).contains("IABConsent_ConsentString"));
                        // The Chocolate.isSubjectToGDPR result is passed as the string "1" or "0",
                        // not as a boolean.
                        consentObject.put("gdpr", Chocolate.isSubjectToGDPR(context) ? "1" : "0");
                    } catch (Exception e) {
                        // A failure here is only logged; init below still runs with whichever
                        // fields were put before it.
                        ElmeliaLogger.e(TAG, "failed to set GDPR details for InMobi", e);
                    }
                    InMobiSdk.init(mContext, mPartner.getAccountId(), consentObject);
                }
            });
        }
    }

    /**
     * Builds the extras attached to every load: tp is fixed, and tp-ver comes from the request's
     * app version when a request exists, otherwise from the installed package's versionName.
     */
    private Map<String, String> getStringMap() {
        Map<String, String> requestParams = new HashMap<>();
        String defaultVersion = "1.0.0";
        if (mLvdoAdRequest != null) {
            requestParams.put("tp", "c_elmelia");
            requestParams.put("tp-ver", mLvdoAdRequest.getAppVersion());
        } else {
            PackageInfo packageInfo = null;
            try {
                packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                ElmeliaLogger.info("InMobiMediator", e);
            } finally {
                // In the finally block, so both keys are present even when the package lookup
                // throws; a failed lookup leaves packageInfo null and tp-ver becomes 1.0.0.
                requestParams.put("tp", "c_elmelia");
                requestParams.put("tp-ver", packageInfo == null ? defaultVersion : packageInfo.versionName);
            }
        }

        return requestParams;
    }

    /**
     * Copies targeting from the ad request into the SDK-wide InMobiSdk settings. It does so only
     * when a request exists and its COPPA config equals "false" ignoring case; for "true" or any
     * other value nothing is set.
     */
    private void setInmobiParameters() {
        if (mLvdoAdRequest != null && mLvdoAdRequest.getCOPPAConfig().equalsIgnoreCase("False")) {
            ElmeliaLogger.v(TAG, "Coppa configuration is diasbled ..." + mLvdoAdRequest.getCOPPAConfig());
            if (getGender() != null) {
                InMobiSdk.setGender(getGender());
            }

            // parseIntFrom yields 0 for a missing or non-numeric age, so only a positive parsed
            // age is sent; "25" sends 25 and "abc" sends nothing.
            if (parseIntFrom(mLvdoAdRequest.getAge()) > 0) {
                InMobiSdk.setAge(parseIntFrom(mLvdoAdRequest.getAge()));
            }

            // 0 means no birthday or a formatting failure, and is skipped.
            if (getYearOfBirth() > 0) {
                InMobiSdk.setYearOfBirth(getYearOfBirth());
            }

            // Age group and location share one catch, so a Throwable from either is logged and
            // interests below are still set.
            try {
                if (getAgeGroup() != null) {
                    InMobiSdk.setAgeGroup(getAgeGroup());
                }

                if (mLvdoAdRequest.getLocation() != null) {
                    InMobiSdk.setLocation(mLvdoAdRequest.getLocation());
                }
            } catch (Throwable throwable) {
                ElmeliaLogger.e(TAG, "could not set some user params", throwable);
            }

            if (mLvdoAdRequest.getCategory() != null) {
                InMobiSdk.setInterests(mLvdoAdRequest.getCategory());
            }
        }

    }

    /**
     * Parses a decimal int, returning 0 for null, empty or unparsable input; "42" gives 42, while
     * " 7" with a leading space fails to parse and gives 0.
     */
    private int parseIntFrom(String value) {
        int result = 0;
        if (value != null && value.length() != 0) {
            try {
                result = Integer.parseInt(value);
            } catch (Throwable t) {
                ElmeliaLogger.e(TAG, "Cannot parse int: " + t);
            }
        }

        return result;
    }

    /**
     * The lifecycle hooks and clear do no work for this network, and the ad objects stay as they
     * are.
     */
    @Override
    protected void pause() {
    }

    @Override
    protected void resume() {
    }

    @Override
    protected void clear() {
    }

    @Override
    protected void loadInterstitialAd() {
        ElmeliaLogger.d(TAG, "Ad ID..." + mPartner.getAdUnitId() + "...account id..." + mPartner.getAccountId());
        // Targeting goes into the SDK before the request, so the new load carries it.
        setInmobiParameters();
        requestInmobiAds(false);
    }

    @Override
    protected void showInterstitialAd() {
        // Shows only a ready ad; otherwise the interstitial listener gets a failure with a null ad
        // and INTERNAL_ERROR, and no load is started.
        if (inMobiInterstitial != null && inMobiInterstitial.isReady()) {
            inMobiInterstitial.show();
        } else {
            mInterstitialListener.onInterstitialFailed(this, null, LVDOErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    protected void loadRewardedAd() {
        // Must be set before requestInmobiAds, because a ready ad triggers onAdLoadSucceeded
        // synchronously and that callback reads this flag to pick the rewarded listener.
        isRewardedAd = true;
        ElmeliaLogger.d(TAG, "Ad ID..." + mPartner.getAdUnitId() + "...account id..." + mPartner.getAccountId());
        setInmobiParameters();
        requestInmobiAds(true);
    }

    @Override
    protected void showRewardedAd() {
        if (inMobiRewarded != null && inMobiRewarded.isReady()) {
            // Each show earns its reward anew.
            isRewardedAdComplete = false;
            inMobiRewarded.show();
        } else {
            // A missing or unready ad is reported as a show error with a null ad, and no load is
            // started.
            mMediationRewardVideoListener.onRewardedVideoShownError(this, null, LVDOErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    protected void showNativeAd() {

        ElmeliaLogger.d(TAG, "Ad ID..." + mPartner.getAdUnitId() + "...account id..." + mPartner.getAccountId());
        setInmobiParameters();
        // Native events go to the banner listener: a loaded ad is built into a view, and a failure
        // is mapped to an error code.
        NativeAdEventListener eventListener = new NativeAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                ElmeliaLogger.d(TAG, "onAdLoadSucceeded");
                // loadAdIntoView runs inside this callback and casts mContext to Activity, so a
                // native load needs an Activity context.
                View adView = loadAdIntoView(inMobiNative);
                if (mBannerListener != null) {
                    mBannerListener.onBannerAdLoaded(InMobiMediator.this, adView);
                }
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative,
                                       InMobiAdRequestStatus inMobiAdRequestStatus) {
                ElmeliaLogger.d(TAG, "onAdLoadFailed: " + inMobiAdRequestStatus.getMessage());
                // Statuses other than the three mapped below stay INTERNAL_ERROR; NO_FILL, for
                // example, becomes LVDOErrorCode.NO_FILL.
                LVDOErrorCode errorCode = LVDOErrorCode.INTERNAL_ERROR;
                switch (inMobiAdRequestStatus.getStatusCode()) {
                    case NO_FILL:
                        errorCode = LVDOConstants.LVDOErrorCode.NO_FILL;
                        break;
                    case REQUEST_INVALID:
                        errorCode = LVDOConstants.LVDOErrorCode.INVALID_REQUEST;
                        break;
                    case NETWORK_UNREACHABLE:
                        errorCode = LVDOConstants.LVDOErrorCode.NETWORK_ERROR;
                        break;
                    default:
                }
                if (mBannerListener != null) {
                    mBannerListener.onBannerAdFailed(InMobiMediator.this, null, errorCode);
                }
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                // The remaining native callbacks only log and forward nothing.
                ElmeliaLogger.d(TAG, "onAdFullScreenDismissed");
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                ElmeliaLogger.d(TAG, "onAdFullScreenWillDisplay");
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                ElmeliaLogger.d(TAG, "onAdFullScreenDisplayed");
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                ElmeliaLogger.d(TAG, "onUserWillLeaveApplication");
            }

            @Override
            public void onAdImpressed(InMobiNative inMobiNative) {
                ElmeliaLogger.d(TAG, "onAdImpressed");
            }

            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                ElmeliaLogger.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdStatusChanged(InMobiNative inMobiNative) {
                ElmeliaLogger.d(TAG, "onAdStatusChanged");
            }

            @Override
            public void onRequestPayloadCreated(byte[] payload) {
                ElmeliaLogger.d(TAG, "onRequestPayloadCreated: " + payload);
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus
                                                               inMobiAdRequestStatus) {
                ElmeliaLogger.d(TAG, "onRequestPayloadCreationFailed");
            }
        };

        // Long.valueOf throws NumberFormatException when the ad unit id is not a decimal number,
        // so the id must be numeric; the new ad replaces any earlier one in the field.
        inMobiNative = new InMobiNative(mContext, Long.valueOf(
                mPartner.getAdUnitId()), eventListener);
        // Extras go on before load so the request carries tp and tp-ver.
        inMobiNative.setExtras(getStringMap());

        inMobiNative.load();
    }

    /**
     * For either kind, a ready ad in the static field is reused without a new request; otherwise a
     * new ad replaces the field and loads. The cast requires mContext to be an Activity.
     */
    private void requestInmobiAds(boolean shouldLoadRewardedAd) {
        if (shouldLoadRewardedAd) {
            if (inMobiRewarded != null && inMobiRewarded.isReady()) {
                // The ready ad's events now go to this mediator, not to the one that loaded it.
                inMobiRewarded.setListener(interstitialAdEventListener);
                // Calls the callback directly, so listeners hear of success before this method
                // returns.
                interstitialAdEventListener.onAdLoadSucceeded(inMobiRewarded);
            } else {
                // Reached when the field is null or its ad is not yet ready; that earlier ad is
                // dropped.
                inMobiRewarded = new InMobiInterstitial((Activity) mContext, Long.valueOf(mPartner.getAdUnitId()), interstitialAdEventListener);
                inMobiRewarded.setExtras(getStringMap());
                inMobiRewarded.load();
            }
        } else {
            // Same reuse rule as the rewarded branch, applied to the interstitial field.
            if (inMobiInterstitial != null && inMobiInterstitial.isReady()) {
                inMobiInterstitial.setListener(interstitialAdEventListener);
                interstitialAdEventListener.onAdLoadSucceeded(inMobiInterstitial);
            } else {
                inMobiInterstitial = new InMobiInterstitial((Activity) mContext, Long.valueOf(mPartner.getAdUnitId()), interstitialAdEventListener);
                inMobiInterstitial.setExtras(getStringMap());
                inMobiInterstitial.load();
            }
        }

    }

    /**
     * Maps FEMALE to FEMALE and any other non-null gender to MALE; a null gender gives null, and
     * the caller then skips it.
     */
    private InMobiSdk.Gender getGender() {
        InMobiSdk.Gender gender = null;
        if (mLvdoAdRequest.getGender() != null) {
            gender = mLvdoAdRequest.getGender() == LVDOGender.FEMALE ? InMobiSdk.Gender.FEMALE : InMobiSdk.Gender.MALE;

        }
        return gender;
    }

    /**
     * Returns the year of birth, as setYearOfBirth takes it. For example, 15 Jan 1990 gives 1990.
     * It returns 0 when there is no birthday or formatting fails, and the caller treats 0 as
     * unset.
     */
    private int getYearOfBirth() {
        if (mLvdoAdRequest.getBirthday() == null) {
            return 0;
        }
        int year = 0;

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy");
            year = Integer.parseInt(df.format(mLvdoAdRequest.getBirthday()));
        } catch (Throwable throwable) {
            ElmeliaLogger.e(TAG, "could not parse birthdate");
        }
        return year;
    }

    /**
     * Estimates age in whole years from the birthday to now and buckets it; with no birthday it
     * returns null and the caller skips it.
     */
    private InMobiSdk.AgeGroup getAgeGroup() {
        if (mLvdoAdRequest.getBirthday() == null) {
            return null;
        }
        Date nowDate = new Date();
        double diff = nowDate.getTime() - mLvdoAdRequest.getBirthday().getTime();
        // approximate milliseconds per year
        int age = (int) Math.floor(diff / 3.156E10);
        // A diff of 9.5E11 ms divides to about 30.1, floors to 30 and maps to BETWEEN_30_AND_34.
        return inmobiAge(age);
    }

    /**
     * The bounds are inclusive: 17 gives BELOW_18, 18 gives BETWEEN_18_AND_24, 65 gives
     * BETWEEN_55_AND_65 and 66 gives ABOVE_65. A negative age from a future birthday gives
     * BELOW_18.
     */
    private InMobiSdk.AgeGroup inmobiAge(int age) {
        if (age < 18) {
            return InMobiSdk.AgeGroup.BELOW_18;
        } else if (age >= 18 && age <= 24) {
            return InMobiSdk.AgeGroup.BETWEEN_18_AND_24;
        } else if (age >= 25 && age <= 29) {
            return InMobiSdk.AgeGroup.BETWEEN_25_AND_29;
        } else if (age >= 30 && age <= 34) {
            return InMobiSdk.AgeGroup.BETWEEN_30_AND_34;
        } else if (age >= 35 && age <= 44) {
            return InMobiSdk.AgeGroup.BETWEEN_35_AND_44;
        } else if (age >= 45 && age <= 54) {
            return InMobiSdk.AgeGroup.BETWEEN_45_AND_54;
        } else if (age >= 55 && age <= 65) {
            return InMobiSdk.AgeGroup.BETWEEN_55_AND_65;
        } else {
            return InMobiSdk.AgeGroup.ABOVE_65;
        }
    }

    private String getAdType() {
        // A null partner or type yields the empty string, which matches neither type check below,
        // so isAdReadyToShow falls back to the base class.
        return mPartner == null || mPartner.getType() == null ? "" : mPartner.getType();
    }

    private boolean isRewarded() {
        return getAdType().equals("rewardvideo");
    }

    private boolean isInterstitial() {
        return getAdType().equals("interstitial");
    }

    @Override
    protected boolean isGDPRReady() {
        // Returns true unconditionally; consent details go to the SDK at init in the constructor.
        return true;
    }

    @Override
    protected boolean isAdReadyToShow() {
        // Readiness is read from the shared static ad that matches the partner's type, rewardvideo
        // or interstitial; native and other types defer to the base class.
        if (isInterstitial()) {
            return inMobiInterstitial != null && inMobiInterstitial.isReady();
        } else if (isRewarded()) {
            return inMobiRewarded != null && inMobiRewarded.isReady();
        } else {
            return super.isAdReadyToShow();
        }
    }


    /**
     * This adapter has no banner or pushdown format, so these overrides do nothing.
     */
    @Override
    protected void showBannerAd() {

    }

    @Override
    protected void showPushdownAd() {

    }

    /**
     * One listener per mediator serves both rewarded and interstitial ads; each callback picks its
     * target from isRewardedAd at the moment it fires and skips a null listener.
     */
    private InterstitialAdEventListener interstitialAdEventListener = new InterstitialAdEventListener() {

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            ElmeliaLogger.d(TAG, "onAdLoadSucceeded a");
            if (isRewardedAd) {
                if (mMediationRewardVideoListener != null) {
                    mMediationRewardVideoListener.onRewardedVideoLoaded(InMobiMediator.this, inMobiInterstitial);
                }
            } else {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialLoaded(InMobiMediator.this, inMobiInterstitial);
                }
            }

            // Logs every ad meta field; a failure reading one key is swallowed, so the rest still
            // log.
            Iterator<String> keys = inMobiInterstitial.getAdMetaInfo().keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    ElmeliaLogger.d(TAG, "onAdLoadSucceeded key: " + key + " value: " + inMobiInterstitial.getAdMetaInfo().get(key));
                } catch (Throwable t) {
                }
            }
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            // Same status mapping as the native listener; unmapped statuses stay INTERNAL_ERROR.
            LVDOConstants.LVDOErrorCode errorCode = LVDOConstants.LVDOErrorCode.INTERNAL_ERROR;
            switch (inMobiAdRequestStatus.getStatusCode()) {
                case NO_FILL:
                    errorCode = LVDOConstants.LVDOErrorCode.NO_FILL;
                    break;
                case REQUEST_INVALID:
                    errorCode = LVDOConstants.LVDOErrorCode.INVALID_REQUEST;
                    break;
                case NETWORK_UNREACHABLE:
                    errorCode = LVDOConstants.LVDOErrorCode.NETWORK_ERROR;
                    break;
                default:
            }
            ElmeliaLogger.d(TAG, "onAdLoadFailed " + errorCode);
            if (isRewardedAd) {
                if (mMediationRewardVideoListener != null) {
                    mMediationRewardVideoListener.onRewardedVideoFailed(InMobiMediator.this, inMobiInterstitial, errorCode);
                }
            } else {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialFailed(InMobiMediator.this, inMobiInterstitial, errorCode);
                }
            }

        }

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
            ElmeliaLogger.d(TAG, "onAdReceived ");
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            ElmeliaLogger.d(TAG, "onAdWillDisplay ");
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            ElmeliaLogger.d(TAG, "onAdDisplayed ");

            if (isRewardedAd) {
                if (mMediationRewardVideoListener != null) {
                    mMediationRewardVideoListener.onRewardedVideoShown(InMobiMediator.this, inMobiInterstitial);
                }
            } else {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialShown(InMobiMediator.this, inMobiInterstitial);
                }
            }

        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            ElmeliaLogger.d(TAG, "onAdDisplayFailed ");
            // A display failure becomes a show error for rewarded ads and an interstitial failure
            // otherwise, both with INTERNAL_ERROR.
            if (isRewardedAd) {
                if (mMediationRewardVideoListener != null) {
                    mMediationRewardVideoListener.onRewardedVideoShownError(InMobiMediator.this, inMobiInterstitial, LVDOErrorCode.INTERNAL_ERROR);
                }
            }

            if (!isRewardedAd) {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialFailed(InMobiMediator.this, inMobiInterstitial, LVDOErrorCode.INTERNAL_ERROR);
                }
            }
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            ElmeliaLogger.d(TAG, "onAdDismissed ");
            // For rewarded ads completion is reported before dismissal, and only when
            // onRewardsUnlocked fired since the last show; closing before the reward gives only
            // the dismissed callback.
            if (isRewardedAd && mMediationRewardVideoListener != null) {
                if (isRewardedAdComplete) {
                    mMediationRewardVideoListener.onRewardedVideoCompleted(InMobiMediator.this, inMobiInterstitial);
                }
                mMediationRewardVideoListener.onRewardedVideoDismissed(InMobiMediator.this, inMobiInterstitial);

            } else if (!isRewardedAd && mInterstitialListener != null) {
                mInterstitialListener.onInterstitialDismissed(InMobiMediator.this, inMobiInterstitial);
            }
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            ElmeliaLogger.d(TAG, "onUserLeftApplication ");

        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            ElmeliaLogger.d(TAG, "onAdClicked ");

            // Clicks go to the interstitial listener whatever isRewardedAd holds.
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialClicked(InMobiMediator.this, inMobiInterstitial);
            }
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            ElmeliaLogger.d(TAG, "onRewardsUnlocked ");
            // Recorded here and reported on dismissal in onAdDismissed.
            isRewardedAdComplete = true;
        }

        @Override
        public void onRequestPayloadCreated(byte[] payload) {
            ElmeliaLogger.d(TAG, "onRequestPayloadCreated: " + payload);
        }

        @Override
        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
            ElmeliaLogger.d(TAG, "onRequestPayloadCreationFailed  inMobiAdRequestStatus: " + inMobiAdRequestStatus);
        }
    };

    /**
     * Downloads the native icon off the UI thread in doInBackground and sets it on the given
     * ImageView in onPostExecute, which runs on the UI thread.
     */
    private class GetImageFromUrl extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;

        GetImageFromUrl(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used; loadAdIntoView passes exactly one.
            return downloadImage(urls[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed download gives null here, which leaves the icon empty.
            imageView.setImageBitmap(result);
        }

        private Bitmap downloadImage(String url) {
            Bitmap bm = null;
            ElmeliaLogger.d(TAG, "downloadImage");
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = 1; //load full bitmap
            try {
                InputStream is = getHttpConnection(url);
                if (is != null) {
                    // An IOException from connecting or closing is logged, and bm stays null
                    // unless decoding had already finished.
                    bm = BitmapFactory.decodeStream(is, null, bitmapOptions);
                    is.close();
                }
            } catch (IOException e1) {
                ElmeliaLogger.info(TAG, e1);
            }
            return bm;
        }

        // Makes HttpURLConnection and returns InputStream
        private InputStream getHttpConnection(String urlString) throws IOException {
            InputStream stream = null;

            URLConnection urlConnection = new URL(urlString).openConnection();

            try {
                // A non-HTTP URL makes this cast throw ClassCastException, which the catch below
                // logs before returning null; the instanceof check there keeps the disconnect from
                // casting again.
                HttpURLConnection connection = (HttpURLConnection) urlConnection;

                // Each timeout is 10000 ms, so a stalled server is dropped after 10 seconds to
                // connect or 10 seconds waiting on a read.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();

                // Any status other than 200 closes the connection and returns null. The caller then
                // decodes nothing and sets a null bitmap, which leaves the icon empty.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = connection.getInputStream();

                } else {
                    connection.disconnect();
                }
            } catch (Exception ex) {
                ElmeliaLogger.info(TAG, ex);
                if (urlConnection instanceof HttpURLConnection) ((HttpURLConnection) urlConnection).disconnect();

            }
            return stream;
        }
    }

    /**
     * Builds the native ad view: it inflates the layout, fills icon, title, rating, primary view,
     * description and call to action from the ad, and wraps it all in a white RelativeLayout
     * centred in its parent, which is what the banner listener receives.
     */
    private View loadAdIntoView(InMobiNative inMobiNative) {

        ElmeliaLogger.d(TAG, "loadAdIntoView");

        View view = LayoutInflater.from(mContext).inflate(R.layout.inmobi_native_ad_layout, null);

        ImageView iconView = view.findViewById(R.id.adIcon);
        // The icon loads asynchronously, so the view is returned before its icon appears.
        new GetImageFromUrl(iconView).execute(inMobiNative.getAdIconUrl());

        TextView titleView = view.findViewById(R.id.adTitle);
        titleView.setText(inMobiNative.getAdTitle());

        RatingBar ratingBar = view.findViewById(R.id.adRating);
        float rating = inMobiNative.getAdRating();
        // A rating of exactly 0.0 removes the bar from layout; 4.5 shows four and a half stars.
        if (Float.compare(rating, 0.0f) != 0) {
            ratingBar.setRating(rating);
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
        }

        FrameLayout primaryViewContainer = view.findViewById(R.id.adContent);
        // The Activity's display width in pixels sizes the primary view, for example 1080 on a
        // screen 1080 pixels wide.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        RelativeLayout primaryImageLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams adlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        primaryImageLayout.setLayoutParams(adlayoutParams);
        primaryImageLayout.setBackgroundColor(Color.WHITE);

        // The wrapper layout is passed as the parent for the primary view before the inflated view
        // is added to it.
        primaryViewContainer.addView(inMobiNative.getPrimaryViewOfWidth(primaryViewContainer, primaryImageLayout, dm.widthPixels));

        TextView descriptionView = view.findViewById(R.id.adDescription);
        descriptionView.setText(inMobiNative.getAdDescription());

        Button callToActionButton = view.findViewById(R.id.adAction);
        callToActionButton.setText(inMobiNative.getAdCtaText());
        // The button reports the click to the SDK and opens the ad's landing page.
        callToActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inMobiNative.reportAdClickAndOpenLandingPage();
            }
        });

        primaryImageLayout.addView(view);
        // The wrapper, not the inflated layout, is what callers get back.
        return primaryImageLayout;
    }


}
