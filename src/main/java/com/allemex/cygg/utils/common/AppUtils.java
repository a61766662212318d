/*
 * Reports whether a package is installed by asking the package manager for its application info,
 * reading NameNotFoundException as not installed.
 */
package com.allemex.cygg.utils.common;

import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            Utils.getApp().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
