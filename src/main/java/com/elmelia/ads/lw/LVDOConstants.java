package com.elmelia.ads.lw;

import java.util.Locale;

public class LVDOConstants {

    /**
     * The user of a reward callback when the game gives none.
     */
    static final String DEFAULT_USER_ID = "anonymous";

    public enum LVDOErrorCode {
        INVALID_REQUEST, NETWORK_ERROR, NO_FILL, INTERNAL_ERROR, TOO_MANY_MEDIATION_REQUESTS,
        SDK_NOT_INITIALIZED, AD_ALREADY_SHOWN, AD_EXPIRED, VIDEO_PLAYBACK_ERROR
    }

    enum TrackingEvent {
        RECYCLED, IMPRESSION, REWARD;

        /**
         * The event as the ad server's tracking URL names it, such as "recycled".
         */
        String getValue() {
            return name().toLowerCase(Locale.US);
        }
    }
}
