/*
 * Runs a card payment. setupProduct loads a product table, and pay uses it to turn a caller's
 * product id into a priced ProductInfo. pay then asks PayPresenter to create a server order and
 * opens the URL from the order's "extra" field in a PayView. The outcome goes to the Callback
 * stored by the latest pay call, and that callback is cleared once it is told. setupProduct must
 * run before pay, or every lookup misses and pay ends with the request-parameter error.
 */
package com.allemex.cygg.mod.pay.mycard;

import com.alibaba.fastjson.JSONObject;
import com.allemex.cygg.bean.ProductInfo;
import com.allemex.cygg.bean.RoleInfo;
import com.allemex.cygg.mod.common.ResourceUtil;
import com.allemex.cygg.mod.login.LoginDelegate;
import com.allemex.cygg.mod.pay.PayType;
import com.allemex.cygg.mod.pay.PayView;
import com.allemex.cygg.mod.pay.presenter.PayPresenter;
import com.allemex.cygg.struct.callback.Callback;
import com.allemex.cygg.struct.callback.Callback1;
import com.allemex.cygg.utils.common.ActivityUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MyCardPay {
    /**
     * Created eagerly, so every caller of get() shares the same product tables and pending
     * callback.
     */
    private static MyCardPay instance = new MyCardPay();
    private PayPresenter mPresenter;
    /**
     * Pending callback of the latest pay call. A new pay replaces it, and success or failed clears
     * it, so it hears one outcome at most.
     */
    private Callback callback;
    /**
     * Maps product id to pay id, while payIdMap2Product maps pay id to the priced entry;
     * setupProduct refills both together.
     */
    private Map<String, String> proIdMap2PayId;
    private Map<String, ProductInfo> payIdMap2Product;

    private MyCardPay() {
        mPresenter = new PayPresenter();

        proIdMap2PayId = new HashMap<>();
        payIdMap2Product = new HashMap<>();
    }

    public static MyCardPay get() {
        return instance;
    }

    /**
     * Returns the configured entry for the caller's product id, or null if that id was never
     * loaded. The caller's product name is written onto the stored entry itself, so the entry
     * keeps the name from the latest call.
     */
    private ProductInfo fillProduct(ProductInfo info) {
        String payId = proIdMap2PayId.get(info.getProductId());
        if (payId == null) return null;

        ProductInfo product = payIdMap2Product.get(payId);
        product.setProductName(info.getProductName());
        return product;
    }

    private String findPayId(ProductInfo info) {
        return proIdMap2PayId.get(info.getProductId());
    }

    /**
     * Each key is a product id whose object holds currency, amount and pay_id. For example,
     * {"p1":{"currency":"USD","amount":"0.99","pay_id":"mc1"}} gives p1 -> mc1 -> the entry for
     * p1. A null argument keeps the old tables; otherwise they are replaced. If two products share
     * a pay_id, the one read last overwrites the entry, so both ids resolve to it.
     */
    public void setupProduct(JSONObject proJson) {
        if (proJson == null) return;

        proIdMap2PayId.clear();
        payIdMap2Product.clear();

        Set<String> proSet = proJson.keySet();
        Iterator<String> iterator = proSet.iterator();
        while (iterator.hasNext()) {
            String proId = iterator.next();
            JSONObject itemPro = proJson.getJSONObject(proId);

            ProductInfo info = new ProductInfo();
            info.setProductId(proId);
            info.setCurrency(itemPro.getString("currency"));
            info.setAmount(itemPro.getString("amount"));

            String payId = itemPro.getString("pay_id");
            proIdMap2PayId.put(proId, payId);
            payIdMap2Product.put(payId, info);
        }
    }

    public void pay(ProductInfo productInfo, RoleInfo roleInfo, JSONObject ext,
                    Callback callback) {
        final ProductInfo product = fillProduct(productInfo);
        // Stored before the checks below so that their failures reach this caller.
        this.callback = callback;

        if (!LoginDelegate.getInstance().isLogin()) {
            failed(ResourceUtil.getString("gcc_not_login"));
            return;
        }

        if (product == null) {
            failed(ResourceUtil.getString("gcc_request_param_error"));
            return;
        }

        // The channel is sent as the ordinal of PayType.mycard.
        mPresenter.createOrder(PayType.mycard.ordinal(), product, roleInfo, ext, new Callback1<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                // The order reply's "extra" field carries the payment page URL shown in the
                // PayView.
                String payUrl = data.getString("extra");

                PayView payView = new PayView(ActivityUtils.getTopActivity());
                payView.startCardPay(payUrl, new Callback() {
                    @Override
                    public void success() {
                        MyCardPay.this.success();
                    }

                    @Override
                    public void failed(String error) {
                        MyCardPay.this.failed(error);
                    }
                });
            }

            @Override
            public void failed(String error) {
                MyCardPay.this.failed(error);
            }
        });
    }

    /**
     * Notifies and clears the pending callback; with none stored, the result is dropped.
     */
    private void success() {
        if (callback != null) {
            callback.success();
            callback = null;
        }
    }

    /**
     * Same one-shot rule as success: a failure after the callback is cleared notifies no one.
     */
    private void failed(String error) {
        if (callback != null) {
            callback.failed(error);
            callback = null;
        }
    }

}
