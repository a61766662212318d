/*
 * Reads and writes strings and booleans in the private preferences file cygg_sdk.
 */
package com.allemex.cygg.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values kept across starts, in the app's shared preferences.
 */
public final class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance() {
        // Each call builds a new wrapper, but all of them read and write the same file.
        return new SPUtils(Utils.getApp().getSharedPreferences("cygg_sdk", Context.MODE_PRIVATE));
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, while reads see the new value at once.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return sp.getString(key, "");
    }
}
