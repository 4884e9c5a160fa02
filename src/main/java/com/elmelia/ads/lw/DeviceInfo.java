/*
 * Builds the JSON description of the app, device and user that tracking requests send; the user id
 * comes from Chocolate.getUserId, so the first call may create and store it.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * What the tracking requests tell the ad server about the device, the app and its user.
 */
class DeviceInfo {

    static JSONObject getDeviceInfo(Context context) throws JSONException, PackageManager.NameNotFoundException {
        JSONObject info = new JSONObject();
        info.put("package", context.getPackageName());
        // A missing package makes the method throw NameNotFoundException rather than leave
        // appVersion out.
        info.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("locale", Locale.getDefault().toString());
        info.put("userId", Chocolate.getUserId(context));
        return info;
    }
}
