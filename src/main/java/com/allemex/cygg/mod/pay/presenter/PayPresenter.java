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

    public void createOrder(int channel, ProductInfo mPro, RoleInfo mRole, JSONObject payload, final Callback1<JSONObject> callback) {

        Map<String, Object> maps = HttpNetwork.getParamMap();
        maps.put("productId", mPro.getProductId());
        maps.put("productName", mPro.getProductName());
        maps.put("amount", mPro.getAmount());
        maps.put("currency", mPro.getCurrency());
        maps.put("payChannel", channel);
        maps.put("userId", LoginDelegate.getInstance().getCurrentUser().getUid());
        maps.put("serverId", mRole.getServerId());
        maps.put("roleId", mRole.getRoleId());
        maps.put("payload", payload.toJSONString());

        ((GooglePayApi) Api.get()).createOrder(maps, new NetCallback() {
            @Override
            public void success(String msg, JSONObject data) {
                callback.success(data);
            }

            @Override
            public void failed(int code, String error) {
                callback.failed(error);
            }
        });
    }

    public void verifyOrder(Purchase purchase, final Callback callback) {

        Map<String, Object> maps = HttpNetwork.getParamMap();
        maps.put("orderId", purchase.getDeveloperPayload());
        maps.put("receipt", purchase.getOriginalJson());

        ((GooglePayApi) Api.get()).verifyOrder(maps, new NetCallback() {
            @Override
            public void success(String msg, JSONObject data) {
                callback.success();
            }

            @Override
            public void failed(int code, String error) {
                if (code == Gcc.net.failed_code)
                    callback.failed(error);
                else
                    callback.success();
            }
        });
    }

}
