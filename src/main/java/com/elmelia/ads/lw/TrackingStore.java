package com.elmelia.ads.lw;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking items waiting for the ad server, oldest first. They are kept as JSON in the app's
 * SharedPreferences, so they outlive the process.
 */
class TrackingStore {

    private static final String PREFERENCES = "com.elmelia.ads.lw.tracking";
    private static final String PENDING_ITEMS = "pendingItems";

    private static TrackingStore instance;

    private final SharedPreferences preferences;

    static class Entry {
        final String url;

        Entry(String url) {
            this.url = url;
        }
    }

    static class TrackingItem {
        final List<Entry> entries = new ArrayList<>();
    }

    private TrackingStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    static synchronized TrackingStore getInstance(Context context) {
        if (instance == null) {
            instance = new TrackingStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each item is kept as the array of its entries' URLs.
     */
    synchronized List<TrackingItem> getPendingItems() throws JSONException {
        JSONArray stored = new JSONArray(preferences.getString(PENDING_ITEMS, "[]"));
        List<TrackingItem> items = new ArrayList<>();
        for (int i = 0; i < stored.length(); i++) {
            TrackingItem item = new TrackingItem();
            for (int j = 0; j < stored.getJSONArray(i).length(); j++) {
                item.entries.add(new Entry(stored.getJSONArray(i).getString(j)));
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Queues an item of one entry, the URL to call.
     */
    synchronized void add(String url) throws JSONException {
        JSONArray stored = new JSONArray(preferences.getString(PENDING_ITEMS, "[]"));
        stored.put(new JSONArray().put(url));
        preferences.edit().putString(PENDING_ITEMS, stored.toString()).apply();
    }

    synchronized void removeFirstItem() throws JSONException {
        JSONArray stored = new JSONArray(preferences.getString(PENDING_ITEMS, "[]"));
        stored.remove(0);
        preferences.edit().putString(PENDING_ITEMS, stored.toString()).apply();
    }
}
