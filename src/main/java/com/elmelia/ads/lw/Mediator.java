package com.elmelia.ads.lw;

import android.content.Context;
import android.view.View;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * One partner's side of the mediation: it loads and shows that partner's ads and reports them to
 * the listener of the ad kind it serves.
 */
public abstract class Mediator {

    protected Partner mPartner;
    protected Context mContext;
    protected LVDOAdRequest mLvdoAdRequest;
    protected MediationInterstitialListener mInterstitialListener;
    protected MediationRewardVideoListener mMediationRewardVideoListener;
    protected MediationBannerListener mBannerListener;
    /** The banner view this partner delivered; the banner manager hands it over. */
    protected View mView;

    private final String mAuctionId = UUID.randomUUID().toString();

    public Mediator(Partner partner, Context context) {
        mPartner = partner;
        mContext = context;
    }

    /**
     * The mediator of a partner that the settings name: "InMobi" or "Tapjoy".
     */
    static Mediator create(Partner partner, Context context) {
        switch (partner.getPartnerName()) {
            case "InMobi":
                return new InMobiMediator(partner, context);
            case "Tapjoy":
                return new TapjoyMediator(partner, context);
            default:
                throw new IllegalArgumentException("Unknown partner: " + partner.getPartnerName());
        }
    }

    /**
     * The next step of a waterfall: the mediator of the next partner that may serve the request,
     * made with the ad's own context, or null when none is left. Under GDPR a partner that is not
     * GDPR-ready is skipped.
     */
    static Mediator next(Iterator<Partner> partners, Context context, LVDOAdRequest request) {
        while (partners.hasNext()) {
            Mediator mediator = create(partners.next(), context);
            mediator.mLvdoAdRequest = request;
            if (!Chocolate.isSubjectToGDPR(context) || mediator.isGDPRReady()) {
                return mediator;
            }
            ElmeliaLogger.d("Mediator", "skipped under GDPR: " + mediator.mPartner.getPartnerName());
        }
        return null;
    }

    /**
     * Called once at SDK init with the settings' entries of this partner.
     */
    protected void init(Context context, List<Partner> partners) {
    }

    protected abstract void pause();

    protected abstract void resume();

    protected abstract void clear();

    protected abstract void loadInterstitialAd();

    protected abstract void showInterstitialAd();

    protected abstract void loadRewardedAd();

    protected abstract void showRewardedAd();

    protected abstract void showNativeAd();

    protected abstract void showBannerAd();

    protected abstract void showPushdownAd();

    protected boolean isGDPRReady() {
        return false;
    }

    protected boolean isAdReadyToShow() {
        return true;
    }

    View getView() {
        return mView;
    }

    String getAuctionId() {
        return mAuctionId;
    }
}
