/*
 * Holds the app's SDK settings (ids, keys, plugin address, contact email) behind the IConfig
 * getters, and they are filled in through setters. dispatchPayWays takes a JSON object of
 * per-payment settings and hands each entry to the matching payment singleton so it can set up its
 * products.
 */
package com.allemex.cygg.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.allemex.cygg.internal.IConfig;
import com.allemex.cygg.mod.pay.PayType;
import com.allemex.cygg.mod.pay.google.GooglePayDelegate;
import com.allemex.cygg.mod.pay.mycard.MyCardPay;
import com.allemex.cygg.mod.pay.plugin.PluginPayDelegate;

public class ExtraConfig implements IConfig {
    private String fbApplicationId;
    private String pluginUrl;
    private String googlePublicKey;
    private String email;
    private String appKey;
    private int appId;

    public ExtraConfig() {

    }

    public String getFbApplicationId() {
        return fbApplicationId;
    }

    public void setFbApplicationId(String fbApplicationId) {
        this.fbApplicationId = fbApplicationId;
    }

    public String getPluginUrl() {
        return pluginUrl;
    }

    public void setPluginUrl(String pluginUrl) {
        this.pluginUrl = pluginUrl;
    }

    public String getGooglePublicKey() {
        return googlePublicKey;
    }

    public void setGooglePublicKey(String googlePublicKey) {
        this.googlePublicKey = googlePublicKey;
    }

    public String getEmail() {
        // Null and empty both come back as an empty string, so callers never get null from this
        // getter.
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }


    /**
     * 每个键是 PayType 的序号, 对应的值交给该支付方式配置商品
     */

    public void dispatchPayWays(JSONObject jsonObject) {
        // A null object configures no payment method at all.
        if (jsonObject == null) {
            return;
        }
        for (String key : jsonObject.keySet()) {
            // Key "1" selects PayType.values()[1]. A non-numeric key throws NumberFormatException
            // and an out-of-range one throws ArrayIndexOutOfBoundsException, which stops the loop
            // before any later keys are handled.
            PayType payType= PayType.values()[Integer.parseInt(key)];

            // Each case passes the key's nested object to that payment's setupProduct; a type with
            // no case here is skipped without error.
            switch (payType) {
                case mycard:
                    MyCardPay.get().setupProduct(jsonObject.getJSONObject(key));
                    break;
                case google:
                    GooglePayDelegate.getInstance().setupProduct(jsonObject.getJSONObject(key));
                    break;
                case plugin:
                    PluginPayDelegate.get().setupProduct(jsonObject.getJSONObject(key));
                    break;
            }
        }
    }
}
