/*
 * Read-only view of app settings, implemented by ExtraConfig's getters.
 */
package com.allemex.cygg.internal;

public interface IConfig {
    String getFbApplicationId();

    String getPluginUrl();

    String getEmail();

    String getAppKey();

    int getAppId();

    String getGooglePublicKey();
}
