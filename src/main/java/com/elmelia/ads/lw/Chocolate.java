package com.elmelia.ads.lw;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The SDK's entry point for the game: it keeps the application context, starts the SDK once and
 * answers the user's id and GDPR status.
 */
public class Chocolate {

    private static final String USER_ID = "com.elmelia.ads.lw.USER_ID";

    private static Context context;
    private static boolean initStarted;

    public static void setContext(Context context) {
        Chocolate.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        setContext(context);
        if (!initStarted) {
            initStarted = true;
            SdkManager.getInstance().init(null, context, null, null);
        }
    }

    /**
     * True when the consent platform has stored "1" for IABConsent_SubjectToGDPR.
     */
    public static boolean isSubjectToGDPR(Context context) {
        return "1".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("IABConsent_SubjectToGDPR", null));
    }

    /**
     * A random id made on first use and kept from then on.
     */
    public static String getUserId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String userId = preferences.getString(USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString(USER_ID, userId).apply();
        }
        return userId;
    }
}
