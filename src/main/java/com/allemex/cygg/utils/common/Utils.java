/*
 * Stores the application when init runs and keeps sTopActivity current through activity lifecycle
 * callbacks. Helpers such as SPUtils, ToastUtils and DeviceUtils reach the app through getApp, so
 * init must run before them.
 */
package com.allemex.cygg.utils.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Holds the application and follows which activity is on top.
 */
public final class Utils {

    private static Application sApp;
    /**
     * Package-private so ActivityUtils can read it; it is replaced on every create or resume and
     * never cleared, so it can still point at an activity that has since been destroyed.
     */
    static Activity sTopActivity;

    private Utils() {
    }

    public static void init(Context context) {
        // An activity passed in here is recorded at once, because the callbacks registered below
        // only see lifecycle events that happen later.
        if (context instanceof Activity) {
            sTopActivity = (Activity) context;
        }
        sApp = (Application) context.getApplicationContext();
        // Each call to init registers one more set of callbacks, and all of them write the same
        // field.
        sApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Null until init has run.
     */
    public static Application getApp() {
        return sApp;
    }
}
