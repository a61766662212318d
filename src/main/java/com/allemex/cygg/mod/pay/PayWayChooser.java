/*
 * Picks and starts a payment channel from a bitmask of enabled ways. init decodes the mask into
 * payWays. pay fails when that list is empty and starts the only way directly when there is
 * exactly one. Otherwise it shows a PayView picker, and the user's choice goes on to startPay
 * while a cancel goes to the caller's callback.
 */
package com.allemex.cygg.mod.pay;

import com.alibaba.fastjson.JSONObject;
import com.allemex.cygg.bean.ProductInfo;
import com.allemex.cygg.bean.RoleInfo;
import com.allemex.cygg.mod.pay.google.GooglePayDelegate;
import com.allemex.cygg.mod.pay.mycard.MyCardPay;
import com.allemex.cygg.mod.pay.plugin.PluginPayDelegate;
import com.allemex.cygg.struct.callback.Callback;
import com.allemex.cygg.struct.callback.Callback1;
import com.allemex.cygg.utils.common.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class PayWayChooser {

    private List<PayType> payWays = new ArrayList<>();
    /**
     * Created eagerly, so the list filled by init persists for every later pay call.
     */
    private static PayWayChooser chooser = new PayWayChooser();

    public static PayWayChooser get(){
        return chooser;
    }


    private PayWayChooser() {}

    public void init(int value){
        payWays.clear();
        // Each bit sits at its PayType ordinal: google 2, paypal 4, mycard 8, plugin 16. For
        // example, value 10 enables google and mycard, in that order.
        int google = 1<<PayType.google.ordinal();
        int paypal = 1<<PayType.paypal.ordinal();
        int mycard = 1<<PayType.mycard.ordinal();
        int plugin = 1<<PayType.plugin.ordinal();
        if ((value&google)!=0){
            payWays.add(PayType.google);
        }
        if ((value&paypal)!=0){
            payWays.add(PayType.paypal);
        }
        if ((value&mycard)!=0){
            payWays.add(PayType.mycard);
        }
        if ((value&plugin)!=0){
            payWays.add(PayType.plugin);
        }
    }

    public void pay(final ProductInfo rawProduct, final RoleInfo roleInfo, final JSONObject extension, final Callback callback) {
        // With no ways set by init, or init never called, pay fails at once with a fixed English
        // message.
        if (payWays.size() <= 0) {
            callback.failed("pay way unknown");
        } else if (payWays.size() > 1) {
            PayView payView = new PayView(ActivityUtils.getTopActivity());
            payView.startSelect(payWays, new Callback1<PayType>() {
                @Override
                public void success(PayType type) {
                    startPay(type, rawProduct, roleInfo,extension,callback);
                }

                @Override
                public void failed(String msg) {
                    callback.failed(msg);
                }
            });
        } else {
            startPay(payWays.get(0),rawProduct,roleInfo,extension,callback);
        }
    }

    /**
     * Routes google, mycard and plugin to their payment delegates with the same product, role,
     * extension and callback.
     */
    private void startPay(PayType payType, ProductInfo productInfo, RoleInfo roleInfo, JSONObject extension, Callback callback){
        switch (payType){
            case google:
                GooglePayDelegate.getInstance().pay(productInfo,roleInfo,extension,callback);
                break;
            case mycard:
                MyCardPay.get().pay(productInfo,roleInfo,extension,callback);
                break;
            case plugin:
                PluginPayDelegate.get().pay(productInfo,roleInfo,extension,callback);
                break;
        }
    }
}
