package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Reads the settings file (assets/elmelia_ads.json) once, starts each partner's SDK and tells the
 * mediation managers which partners an ad unit has.
 */
class SdkManager {

    private static final String LOG_TAG = "SdkManager";
    private static final String SETTINGS_FILE = "elmelia_ads.json";

    private static SdkManager instance;

    private JSONObject settings;
    private boolean initialized;

    static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    boolean isInitialized() {
        return initialized;
    }

    /**
     * Starts the SDK of each partner of the ad unit, or of every unit when adUnit is null, with the
     * activity when there is one. A missing or unreadable settings file leaves the SDK
     * uninitialized and goes to onError.
     */
    void init(Activity activity, Context context, String adUnit, InitCallback callback) {
        try {
            if (settings == null) {
                try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
                    settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                }
            }
        } catch (Exception e) {
            ElmeliaLogger.e(LOG_TAG, "init: cannot read " + SETTINGS_FILE, e);
            if (callback != null) callback.onError(e.getMessage());
            return;
        }

        Context initContext = activity != null ? activity : context;
        Map<String, List<Partner>> partnersByName = new LinkedHashMap<>();
        for (Partner partner : partnersOf(adUnit)) {
            if (!partnersByName.containsKey(partner.getPartnerName())) {
                partnersByName.put(partner.getPartnerName(), new ArrayList<Partner>());
            }
            partnersByName.get(partner.getPartnerName()).add(partner);
        }
        for (List<Partner> partners : partnersByName.values()) {
            Mediator.create(partners.get(0), initContext).init(initContext, partners);
        }

        initialized = true;
        ElmeliaLogger.d(LOG_TAG, "init: partners " + partnersByName.keySet());
        if (callback != null) callback.onSuccess();
    }

    /**
     * The unit's partners of one type, in the file's order, those that the request qualifies.
     */
    List<Partner> getPartners(String adUnit, String type, LVDOAdRequest request) {
        List<Partner> partners = new ArrayList<>();
        for (Partner partner : partnersOf(adUnit)) {
            if (partner.getType().equals(type) && (request == null || request.isPartnerQualified(partner.getPartnerName()))) {
                partners.add(partner);
            }
        }
        return partners;
    }

    /**
     * Whether the unit asks for the server-to-server reward callback.
     */
    boolean isServerCallbackEnabled(String adUnit) {
        JSONObject unit = getAdUnits().optJSONObject(adUnit);
        return unit != null && unit.optBoolean("serverCallback");
    }

    String getTrackingUrl() {
        return settings == null ? null : settings.optString("trackingUrl", null);
    }

    private JSONObject getAdUnits() {
        JSONObject adUnits = settings == null ? null : settings.optJSONObject("adUnits");
        return adUnits == null ? new JSONObject() : adUnits;
    }

    /** The partners of the unit, or of every unit when adUnit is null. */
    private List<Partner> partnersOf(String adUnit) {
        List<Partner> partners = new ArrayList<>();
        JSONObject adUnits = getAdUnits();
        for (Iterator<String> units = adUnits.keys(); units.hasNext(); ) {
            String unit = units.next();
            if (adUnit != null && !adUnit.equals(unit)) {
                continue;
            }
            JSONArray entries = adUnits.optJSONObject(unit).optJSONArray("partners");
            for (int i = 0; entries != null && i < entries.length(); i++) {
                partners.add(new Partner(entries.optJSONObject(i)));
            }
        }
        return partners;
    }
}
