package com.allemex.cygg.utils.common;

import android.app.Activity;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * The activity created or resumed last since Utils.init.
     */
    public static Activity getTopActivity() {
        // Null until Utils.init gets an activity or an activity is created or resumed.
        return Utils.sTopActivity;
    }
}
