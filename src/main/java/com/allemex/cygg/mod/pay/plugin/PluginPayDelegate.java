/*
 * Hands a purchase to a separate companion app. pay checks that the app is installed and the user
 * is logged in, then resolves the product through the table loaded by setupProduct. It starts the
 * app with an implicit intent carrying app, user, product, role and payload data. The result comes
 * back through the top Activity's onActivityResult, which must be forwarded to this class's
 * onActivityResult so the stored callback hears success or failure. One callback is pending at a
 * time, and it is cleared after it is told.
 */
package com.allemex.cygg.mod.pay.plugin;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allemex.cygg.CyggSDK;
import com.allemex.cygg.bean.ProductInfo;
import com.allemex.cygg.bean.RoleInfo;
import com.allemex.cygg.mod.common.ResourceUtil;
import com.allemex.cygg.mod.login.LoginDelegate;
import com.allemex.cygg.mod.pay.PayView;
import com.allemex.cygg.struct.callback.Callback;
import com.allemex.cygg.utils.common.ActivityUtils;
import com.allemex.cygg.utils.common.AppUtils;
import com.allemex.cygg.utils.constant.Gcc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PluginPayDelegate {

    private static PluginPayDelegate instance = new PluginPayDelegate();
    /**
     * Maps product id to pay id, while payIdMap2Product maps pay id to the priced entry;
     * setupProduct rebuilds both.
     */
    private Map<String, String> proIdMap2PayId;
    private Map<String, ProductInfo> payIdMap2Product;
    /**
     * Set by each pay call and cleared by success or failed.
     */
    private Callback callback;

    private PluginPayDelegate() {
        proIdMap2PayId = new HashMap<>();
        payIdMap2Product = new HashMap<>();
    }

    public static PluginPayDelegate get() {
        return instance;
    }

    /**
     * Each key is a product id whose object gives currency, amount and pay_id. Null input keeps
     * the current tables; otherwise both are cleared and refilled. A repeated pay_id leaves only
     * the entry read last, shared by every product id that names it.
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

    /**
     * Returns null when the product id was never loaded. Otherwise it returns the stored entry,
     * with the caller's product name written onto it.
     */
    private ProductInfo fillProduct(ProductInfo info) {
        String payId = proIdMap2PayId.get(info.getProductId());
        if (payId == null) return null;

        ProductInfo product = payIdMap2Product.get(payId);
        product.setProductName(info.getProductName());
        return product;
    }


    public void pay(ProductInfo productInfo, RoleInfo roleInfo, JSONObject ext, Callback callback) {
        // Stored first so each early failure below reaches this caller.
        this.callback = callback;

        // Without the companion package, the caller is failed at once and a tip view is shown on
        // the top Activity.
        if (!AppUtils.isAppInstalled("com.miniplayer.gofs")) {
            failed(ResourceUtil.getString("gcc_plugin_not_install"));

            PayView view = new PayView(ActivityUtils.getTopActivity());
            view.startTip();
            return;
        }

        if (!LoginDelegate.getInstance().isLogin()) {
            failed(ResourceUtil.getString("gcc_not_login"));
            return;
        }

        final ProductInfo product = fillProduct(productInfo);

        if (product == null) {
            failed(ResourceUtil.getString("gcc_request_param_error"));
            return;
        }

        // The app is reached through a custom-scheme VIEW intent rather than a component name, so
        // whichever activity filters that URI receives it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cygg://com.gcc.sdk"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Gcc.binder.action, Gcc.binder.ACTION_PAY_GOOGLE);
        intent.putExtra(Gcc.binder.appKey, CyggSDK.getConfig().getAppKey());
        intent.putExtra(Gcc.binder.appId, CyggSDK.getConfig().getAppId());
        intent.putExtra(Gcc.binder.uid, LoginDelegate.getInstance().getCurrentUser().getUid());
        // The googlePayId extra carries the configured pay id, while product, role and payload go
        // as JSON strings.
        intent.putExtra(Gcc.binder.googlePayId, getPayId(product));
        intent.putExtra(Gcc.binder.product, JSON.toJSONString(product));
        intent.putExtra(Gcc.binder.role, JSON.toJSONString(roleInfo));
        intent.putExtra(Gcc.binder.payload, JSON.toJSONString(ext));

        // ACTION_PAY_GOOGLE doubles as the request code, and onActivityResult filters on it.
        ActivityUtils.getTopActivity().startActivityForResult(intent, Gcc.binder.ACTION_PAY_GOOGLE);
    }

    private String getPayId(ProductInfo pro) {
        return proIdMap2PayId.get(pro.getProductId());
    }

    /**
     * Other request codes are ignored. Any result code other than CODE_SUCCESS is a failure, whose
     * text is the returned message extra when present, else the localized default.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Gcc.binder.ACTION_PAY_GOOGLE) {
            if (resultCode == Gcc.binder.CODE_SUCCESS) {
                success();
            } else {
                String errorMsg = ResourceUtil.getString("gcc_plugin_pay_failed");
                if (data != null) {
                    String message = data.getStringExtra(Gcc.binder.message);
                    if (message != null) errorMsg = message;
                }
                failed(errorMsg);
            }
        }
    }

    /**
     * Drops the result when nothing is pending, so a late or repeated result notifies no one.
     */
    private void failed(String e) {
        if (callback == null) return;
        callback.failed(e);
        callback = null;
    }

    private void success() {
        if (callback == null) return;
        callback.success();
        callback = null;
    }
}
