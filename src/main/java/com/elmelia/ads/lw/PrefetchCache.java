package com.elmelia.ads.lw;

import java.util.LinkedList;

/**
 * Banner ads loaded ahead of the game's request, first in first out.
 */
class PrefetchCache {

    private static PrefetchCache instance;

    private final LinkedList<LVDOBannerAd> ads = new LinkedList<>();

    static synchronized PrefetchCache getInstance() {
        if (instance == null) {
            instance = new PrefetchCache();
        }
        return instance;
    }

    synchronized int getCount() {
        return ads.size();
    }

    synchronized void clear() {
        ads.clear();
    }

    /**
     * The oldest ad, taken out of the cache, or null when it is empty.
     */
    synchronized LVDOBannerAd takeAd() {
        return ads.poll();
    }
}
