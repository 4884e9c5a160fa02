/*
 * Holds the targeting a game attaches to an ad request and decides which partners may serve it.
 * SdkManager.getPartners reads it to filter a unit's partners, and Mediator.next passes it on to
 * each mediator. The app version is read once at construction; every other field is set by the
 * game through plain setters with no checks.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What the game tells the partners about a request: its targeting, its COPPA setting and the
 * partners it allows. An empty partner list allows every partner.
 */
public class LVDOAdRequest {

    public enum LVDOGender { MALE, FEMALE }

    private String appVersion;
    private String coppaConfig = "False";
    private String age;
    private LVDOGender gender;
    private Date birthday;
    private Location location;
    private String category;
    /**
     * Starts empty, so a fresh request allows every partner. setPartnerNames replaces the list
     * itself, and a null list makes isPartnerQualified throw NullPointerException.
     */
    private List<String> partnerNames = new ArrayList<>();

    public LVDOAdRequest(Context context) {
        try {
            // If the package lookup fails, appVersion stays null and the exception is only logged,
            // so construction goes on.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ElmeliaLogger.info("LVDOAdRequest", e);
        }
    }

    public String getAppVersion() {
        return appVersion;
    }

    /** "True" keeps all targeting from the partners; the default is "False". */
    public String getCOPPAConfig() {
        return coppaConfig;
    }

    public void setCOPPAConfig(String coppaConfig) {
        this.coppaConfig = coppaConfig;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public LVDOGender getGender() {
        return gender;
    }

    public void setGender(LVDOGender gender) {
        this.gender = gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /** The user's interests, as text. */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<String> getPartnerNames() {
        return partnerNames;
    }

    public void setPartnerNames(List<String> partnerNames) {
        this.partnerNames = partnerNames;
    }

    public boolean isPartnerQualified(String partnerName) {
        // Names match exactly and case-sensitively. Example: with ["InMobi"], "InMobi" qualifies
        // and "Tapjoy" does not; with an empty list, both qualify.
        return partnerNames.isEmpty() || partnerNames.contains(partnerName);
    }
}
