package com.elmelia.ads.lw;

import org.json.JSONObject;

/**
 * One partner entry of an ad unit in the settings file. A missing field reads as "".
 */
class Partner {

    private final JSONObject entry;

    Partner(JSONObject entry) {
        this.entry = entry;
    }

    /** "InMobi" or "Tapjoy". */
    String getPartnerName() {
        return entry.optString("name");
    }

    /** "native" or "rewardvideo". */
    String getType() {
        return entry.optString("type");
    }

    String getAccountId() {
        return entry.optString("accountId");
    }

    String getAdUnitId() {
        return entry.optString("adUnitId");
    }

    String getSdkKey() {
        return entry.optString("sdkKey");
    }

    String getAdPlacement() {
        return entry.optString("placement");
    }
}
