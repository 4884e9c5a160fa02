/*
 * Stand-in for the InMobi SDK's native ad, not the real one: no network. A load fills on the main
 * looper with a plain ad of this placement, and the primary view is an empty View.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

import java.util.Map;

public class InMobiNative {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final long placementId;
    private final NativeAdEventListener listener;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
    }

    public void load() {
        final InMobiAdRequestStatus failure = InMobiAdRequestStatus.loadFailure();
        handler.post(() -> {
            if (failure != null) {
                listener.onAdLoadFailed(this, failure);
            } else {
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    public String getAdTitle() {
        return "InMobi ad " + placementId;
    }

    public String getAdDescription() {
        return "A native ad of placement " + placementId;
    }

    public String getAdCtaText() {
        return "Install";
    }

    public float getAdRating() {
        return 4.5f;
    }

    public String getAdIconUrl() {
        return "";
    }

    public View getPrimaryViewOfWidth(View convertView, ViewGroup parent, int width) {
        return new View(context);
    }

    public void reportAdClickAndOpenLandingPage() {
        handler.post(() -> listener.onAdClicked(this));
    }
}
