/*
 * Serves as the game's single entry point: initializeSdk stores the game id and key in the shared
 * config, sends an initialize request, and fills the config from the server reply before reporting
 * success. Login, password change and help are handed to LoginDelegate, and payment is handed to
 * PayWayChooser. PayWayChooser receives its pay ways only when initialization succeeds.
 */
package com.allemex.cygg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.allemex.cygg.bean.ExtraConfig;
import com.allemex.cygg.bean.ProductInfo;
import com.allemex.cygg.bean.RoleInfo;
import com.allemex.cygg.bean.UserInfo;
import com.allemex.cygg.internal.IConfig;
import com.allemex.cygg.mod.login.LoginDelegate;
import com.allemex.cygg.mod.pay.PayWayChooser;
import com.allemex.cygg.mod.pay.google.GooglePayDelegate;
import com.allemex.cygg.mod.pay.plugin.PluginPayDelegate;
import com.allemex.cygg.network.HttpNetwork;
import com.allemex.cygg.network.api.Api;
import com.allemex.cygg.network.api.init.InitializeApi;
import com.allemex.cygg.struct.callback.Callback;
import com.allemex.cygg.struct.callback.Callback1;
import com.allemex.cygg.struct.callback.NetCallback;
import com.allemex.cygg.utils.common.Utils;

import java.util.Map;

public class CyggSDK {

    /**
     * Created eagerly when the class loads, so getInstance and getConfig always return the same
     * object.
     */
    private static CyggSDK instance = new CyggSDK();

    /**
     * Declared as IConfig, but initializeSdk casts it to ExtraConfig to call its setters. The cast
     * holds because the field is always built as an ExtraConfig here.
     */
    private final IConfig config = new ExtraConfig();

    private CyggSDK() {}

    public static CyggSDK getInstance() {
        return instance;
    }

    public void initializeSdk(Context context, int gameCode, String gameKey, final Callback callback) {
        final ExtraConfig config = (ExtraConfig) this.config;
        config.setAppKey(gameKey);
        config.setAppId(gameCode);
        Utils.init(context);
        Map<String, Object> paramMap = HttpNetwork.getParamMap();
        InitializeApi initializeApi = Api.get();
        initializeApi.initialize(paramMap, new NetCallback() {
            @Override
            public void success(String log, JSONObject value) {
                // The reply must carry a configs object. Each key read below may be absent, in
                // which case getString returns null and the setter receives null.
                JSONObject configs = value.getJSONObject("configs");

                config.setFbApplicationId(configs.getString("fbAppId"));
                config.setGooglePublicKey(configs.getString("googleKey"));
                config.setEmail(configs.getString("csEmail"));
                config.setPluginUrl(configs.getString("payPluginUrl"));

                // A reply without payWays defaults to 1, so PayWayChooser.init(1) is called.
                Integer payWays = configs.getInteger("payWays");
                payWays = payWays == null ? Integer.valueOf(1) : payWays;

                PayWayChooser.get().init(payWays);
                // Errors while dispatching products are only printed, so callback.success still
                // runs when products are missing or malformed.
                try {
                    config.dispatchPayWays(value.getJSONObject("products"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.success();
            }

            @Override
            public void failed(int code, String message) {
                // Only the message reaches the caller; the numeric code is dropped.
                callback.failed(message);
            }
        });
    }

    public void login(Callback1<UserInfo> callback) {
        LoginDelegate.getInstance().login(callback);
    }

    public void autoLogin(Callback1<UserInfo> callback) {
        LoginDelegate.getInstance().autoLogin(callback);
    }

    public void changePassword(Callback1<UserInfo> callback) {
        LoginDelegate.getInstance().changePassword(callback);
    }

    public void pay(ProductInfo productInfo, RoleInfo roleInfo, JSONObject extra, Callback callback) {

        PayWayChooser.get().pay(productInfo, roleInfo, extra, callback);
    }

    public void help() {
        LoginDelegate.getInstance().help();
    }

    /**
     * Every result goes to all three delegates in this order, with no requestCode filtering here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginDelegate.getInstance().onActivityResult(requestCode, resultCode, data);
        GooglePayDelegate.getInstance().onActivityResult(requestCode, resultCode, data);
        PluginPayDelegate.get().onActivityResult(requestCode, resultCode, data);

    }

    /**
     * These lifecycle hooks are empty, so calling them has no effect.
     */
    public void onCreate(Bundle savedInstanceState) {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    //切换服务器
    public void toggleServer(boolean isTest) {
        if (isTest) {
            Api.toggleTest();
        } else {
            Api.toggleFormal();
        }
    }

    /**
     * Returns the singleton's config, so values filled in by a successful initializeSdk are
     * visible through this static call.
     */
    public static IConfig getConfig() {
        return getInstance().config;
    }
}
