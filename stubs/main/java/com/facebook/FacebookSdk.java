package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's set-up calls; it keeps the application id it is given.
 */
public final class FacebookSdk {

    private static String applicationId;
    private static boolean autoLogAppEventsEnabled = true;
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
