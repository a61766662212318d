package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's set-up calls: sign-in here needs no application id, app events
 * or context, so they take effect nowhere.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void sdkInitialize(Context context) {
    }
}
