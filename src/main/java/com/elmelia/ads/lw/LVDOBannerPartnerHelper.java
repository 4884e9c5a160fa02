package com.elmelia.ads.lw;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The banner view each partner delivered last, by partner name, until it is attached or detached.
 */
class LVDOBannerPartnerHelper {

    private static final Map<String, View> views = new HashMap<>();

    static synchronized void put(String partnerName, View view) {
        views.put(partnerName, view);
    }

    static synchronized View remove(String partnerName) {
        return views.remove(partnerName);
    }
}
