/*
 * Wraps the order endpoints. createOrder sends product, role, user and payload to create a server
 * order and hands back the reply data. verifyOrder sends a store purchase receipt to be checked.
 * Both build a sorted parameter map from HttpNetwork and reach the network through Api.get() cast
 * to GooglePayApi, whatever the pay channel.
 */
package com.allemex.cygg.mod.pay.presenter;

import com.alibaba.fastjson.JSONObject;
import com.allemex.cygg.bean.ProductInfo;
import com.allemex.cygg.bean.RoleInfo;
import com.allemex.cygg.mod.login.LoginDelegate;
import com.allemex.cygg.mod.pay.google.helper.Purchase;
import com.allemex.cygg.network.HttpNetwork;
import com.allemex.cygg.network.api.Api;
import com.allemex.cygg.network.api.pay.GooglePayApi;
import com.allemex.cygg.struct.callback.Callback;
import com.allemex.cygg.struct.callback.Callback1;
import com.allemex.cygg.struct.callback.NetCallback;
import com.allemex.cygg.utils.constant.Gcc;

import java.util.Map;

public class PayPresenter {

    /**
     * Needs a logged-in user, because the uid is read from the current user. The payload object is
     * sent as a single JSON string, and channel is whatever int the caller passes, such as a
     * PayType ordinal.
     */
    public void createOrder(int channel, ProductInfo product, RoleInfo roleInfo, JSONObject payload, final Callback1<JSONObject> callback) {

        Map<String, Object> params = HttpNetwork.getParamMap();
        params.put("productId", product.getProductId());
        params.put("productName", product.getProductName());
        params.put("amount", product.getAmount());
        params.put("currency", product.getCurrency());
        params.put("payChannel", channel);
        params.put("userId", LoginDelegate.getInstance().getCurrentUser().getUid());
        params.put("serverId", roleInfo.getServerId());
        params.put("roleId", roleInfo.getRoleId());
        params.put("payload", payload.toJSONString());

        ((GooglePayApi) Api.get()).createOrder(params, new NetCallback() {
            @Override
            public void success(String msg, JSONObject data) {
                // Only the data object is passed on; the success message is dropped.
                callback.success(data);
            }

            @Override
            public void failed(int code, String error) {
                // Only the error text is passed on; the failure code is not.
                callback.failed(error);
            }
        });
    }

    /**
     * The purchase's developer payload is sent as the order id, and its original JSON as the
     * receipt.
     */
    public void verifyOrder(Purchase purchase, final Callback callback) {

        Map<String, Object> params = HttpNetwork.getParamMap();
        params.put("orderId", purchase.getDeveloperPayload());
        params.put("receipt", purchase.getOriginalJson());

        ((GooglePayApi) Api.get()).verifyOrder(params, new NetCallback() {
            @Override
            public void success(String msg, JSONObject data) {
                callback.success();
            }

            @Override
            public void failed(int code, String error) {
                // Only failures carrying Gcc.net.failed_code are reported as failures; any other
                // failure code reaches the caller as success.
                if (code == Gcc.net.failed_code)
                    callback.failed(error);
                else
                    callback.success();
            }
        });
    }

}
