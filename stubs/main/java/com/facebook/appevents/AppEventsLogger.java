package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for Facebook's app-events logger: there is no analytics service here, so activation
 * only prints.
 */
public class AppEventsLogger {

    public static void activateApp(Application application) {
        System.out.println("Facebook app events activated for " + application.getPackageName());
    }
}
