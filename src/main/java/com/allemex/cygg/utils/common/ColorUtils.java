/*
 * Resolves a colour resource id to its colour value through the application's getColor.
 */
package com.allemex.cygg.utils.common;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(int colorId) {
        return Utils.getApp().getColor(colorId);
    }
}
