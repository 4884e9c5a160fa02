package com.elmelia.ads.lw;

/**
 * The size of a banner ad.
 */
public enum LVDOAdSize {
    BANNER
}
