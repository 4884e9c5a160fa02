/*
 * Stand-in for the InMobi SDK, not the real one: it keeps what the mediator gives it, readable by
 * a test, and fills every ad request on the main looper unless a test turns fill off.
 */
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;

import org.json.JSONObject;

public final class InMobiSdk {

    public enum Gender { MALE, FEMALE }

    public enum AgeGroup {
        BELOW_18, BETWEEN_18_AND_24, BETWEEN_25_AND_29, BETWEEN_30_AND_34, BETWEEN_35_AND_44,
        BETWEEN_45_AND_54, BETWEEN_55_AND_65, ABOVE_65
    }

    /** Only a test's own call sets it: then no ad request is filled. */
    public static boolean noFill;

    public static String accountId;
    public static JSONObject consent;
    public static Gender gender;
    public static int age;
    public static int yearOfBirth;
    public static AgeGroup ageGroup;
    public static Location location;
    public static String interests;

    private InMobiSdk() {}

    public static void init(Context context, String accountId, JSONObject consent) {
        InMobiSdk.accountId = accountId;
        InMobiSdk.consent = consent;
    }

    public static void setGender(Gender gender) {
        InMobiSdk.gender = gender;
    }

    public static void setAge(int age) {
        InMobiSdk.age = age;
    }

    public static void setYearOfBirth(int yearOfBirth) {
        InMobiSdk.yearOfBirth = yearOfBirth;
    }

    public static void setAgeGroup(AgeGroup ageGroup) {
        InMobiSdk.ageGroup = ageGroup;
    }

    public static void setLocation(Location location) {
        InMobiSdk.location = location;
    }

    public static void setInterests(String interests) {
        InMobiSdk.interests = interests;
    }
}
