/*
 * Returns an identifier for the device, preferring the system's ANDROID_ID and falling back to a
 * stored random id.
 */
package com.allemex.cygg.utils.common;

import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * ANDROID_ID, or, where the device has none, an id made once and kept.
     */
    public static String getUniqueDeviceId() {
        String androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SPUtils sp = SPUtils.getInstance();
        String deviceId = sp.getString("device_id");
        if (TextUtils.isEmpty(deviceId)) {
            // A random UUID without its dashes is 32 hex characters; it is stored under device_id
            // so later calls return the same value.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.put("device_id", deviceId);
        }
        return deviceId;
    }
}
