/*
 * Stores and reads typed values (String, int, boolean, long) in one app-private preferences file
 * named IAccess_Pref, which getPreferences opens on every call. Each putPref overload gets an
 * editor through getEditor, writes one key and commits synchronously. Each getPref overload reads
 * the same file and falls back to the caller's default. removePref deletes a key the same way. The
 * public constants are the key names callers pass in.
 */
package com.brivebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefHelper {
    /**
     * These strings are the stored keys themselves, so changing a value leaves entries saved under
     * the old string unreachable through the constant.
     */
    public static final String RoleID = "role_id";
    public static final String UserID = "user_id";
    public static final String AuthorizationToken = "AuthToken";
    public static final String CurrentLocationLatLong = "CurrentLocationLatLong";
    public static final String SelectedCityZipLocationLatLong = "SelectedCityZipLocationLatLong";
    public static final String CurrentLocationCountryCode = "CurrentLocationCountryCode";
    public static final String BranchIoShareUrl = "BranchIoShareUrl";
    /**
     * Package-private, so only code in com.brivebex.utils can use this key.
     */
    static final String IS_ALARM_SET = "IS_ALARM_SET";

    /**
     * commit writes synchronously on the calling thread, so the value is persisted before this
     * returns.
     */
    public static void putPref(Context context, String pref_key, String value) {
        SharedPreferences.Editor edit = SharedPrefHelper.getEditor(context);
        // When no editor is available the write is skipped without any signal to the caller.
        if (edit != null) {
            edit.putString(pref_key, value);
            edit.commit();
        }
    }

    /**
     * Gives defaultValue both when the preferences are unavailable and when the key has no entry,
     * e.g. getPref(ctx, UserID, null) returns null before any putPref for UserID.
     */
    public static String getPref(Context context, String pref_key, String defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getString(pref_key, defaultValue);
    }

    public static void putPref(Context context, String pref_key, int value) {
        SharedPreferences.Editor edit = SharedPrefHelper.getEditor(context);
        if (edit != null) {
            edit.putInt(pref_key, value);
            edit.commit();
        }
    }

    /**
     * Reading a key stored with another type throws ClassCastException, e.g. a key written as the
     * String "5" and then read here.
     */
    public static int getPref(Context context, String pref_key, int defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getInt(pref_key, defaultValue);
    }

    public static void putPref(Context context, String pref_key, boolean value) {
        SharedPreferences.Editor edit = SharedPrefHelper.getEditor(context);
        if (edit != null) {
            edit.putBoolean(pref_key, value);
            edit.commit();
        }
    }

    public static boolean getPref(Context context, String pref_key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getBoolean(pref_key, defaultValue);
    }



    /**
     * Java picks the int overload for a plain literal, so putPref(ctx, k, 5) stores an int and
     * getPref(ctx, k, 0L) then throws; pass 5L to store a long.
     */
    public static void putPref(Context context, String pref_key, long value) {
        SharedPreferences.Editor edit = SharedPrefHelper.getEditor(context);
        if (edit != null) {
            edit.putLong(pref_key, value);
            edit.commit();
        }
    }

    public static long getPref(Context context, String pref_key, long defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getLong(pref_key, defaultValue);
    }


    /**
     * After the commit, every getPref for this key returns its default.
     */
    public static void removePref(Context context, String key) {
        SharedPreferences.Editor edit = SharedPrefHelper.getEditor(context);
        if (edit != null) {
            edit.remove(key);
            edit.commit();
        }
    }

    /**
     * Returns a new editor on each call, and null only when getPreferences yields null.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences != null ? preferences.edit() : null;
    }

    /**
     * A null context throws NullPointerException here, and every helper above fails with it.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("IAccess_Pref", Context.MODE_PRIVATE);
    }
}
