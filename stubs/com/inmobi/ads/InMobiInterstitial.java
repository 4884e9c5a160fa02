/*
 * Stand-in for the InMobi SDK's full-screen ad, not the real one: no network. A load fills on the
 * main looper; a show plays the ad's callbacks there, and the ad is then used up.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private InterstitialAdEventListener listener;
    private Map<String, String> extras;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void load() {
        final InMobiAdRequestStatus failure = InMobiAdRequestStatus.loadFailure();
        handler.post(() -> {
            if (failure != null) {
                listener.onAdLoadFailed(this, failure);
                return;
            }
            ready = true;
            listener.onAdReceived(this);
            listener.onAdLoadSucceeded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        // This stub plays the display, the reward and the dismissal in one posted step, with no
        // user action. In InMobi, the dismissal waits until the user closes the ad.
        handler.post(() -> {
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this);
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }

    public JSONObject getAdMetaInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("placementId", placementId);
            info.put("extras", new JSONObject(extras == null ? new HashMap<>() : extras));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }
}
