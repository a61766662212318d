/*
 * Runs a Google Play in-app purchase for the SDK, backed by product settings from the server that
 * map each product ID to a Play SKU (pay_id). pay() checks login and that the product is
 * configured, connects to billing, and first settles any unconsumed purchase of the same SKU
 * (server verify, then consume). It then creates a server order and launches the Play purchase
 * flow with that order ID as the extra, then verifies and consumes the result. The caller's
 * callback sits in a field and gets one result through success()/failed(), which also close the
 * loading dialog. setupProduct must run before pay, and the host activity must forward
 * onActivityResult here.
 */
package com.allemex.cygg.mod.pay.google;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.allemex.cygg.CyggSDK;
import com.allemex.cygg.bean.ProductInfo;
import com.allemex.cygg.bean.RoleInfo;
import com.allemex.cygg.mod.common.ResourceUtil;
import com.allemex.cygg.mod.login.LoginDelegate;
import com.allemex.cygg.mod.pay.PayException;
import com.allemex.cygg.mod.pay.PayType;
import com.allemex.cygg.mod.pay.google.helper.Google;
import com.allemex.cygg.mod.pay.google.helper.IabHelper;
import com.allemex.cygg.mod.pay.google.helper.IabResult;
import com.allemex.cygg.mod.pay.google.helper.Purchase;
import com.allemex.cygg.mod.pay.presenter.PayPresenter;
import com.allemex.cygg.struct.action.Action0;
import com.allemex.cygg.struct.action.Action2;
import com.allemex.cygg.struct.callback.Callback;
import com.allemex.cygg.struct.callback.Callback1;
import com.allemex.cygg.struct.func.Func1;
import com.allemex.cygg.utils.common.ActivityUtils;
import com.allemex.cygg.utils.common.Utils;
import com.allemex.cygg.utils.widget.loading.LoadingDialog;
import com.allemex.cygg.utils.constant.Gcc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayDelegate {
    /**
     * Lazily created by getInstance; the constructor's Play setup runs only on the first call.
     */
    private static GooglePayDelegate instance;

    /**
     * Play billing wrapper; init in the constructor builds its helper with the public key from the
     * SDK config.
     */
    private Google           mGoogle    = new Google();
    private PayPresenter     mPresenter = new PayPresenter();
    /**
     * 商品ID映射到Play流水ID
     */
    private Map<String, String>      proIdMap2PayId  = new HashMap<>();
    /**
     * Play流水ID映射到对应商品
     */
    private Map<String, ProductInfo> payIdMap2Product = new HashMap<>();

    /**
     * Callback of the payment in progress; replaced by each pay() call and set to null after its
     * first result, so any later result is dropped.
     */
    private Callback callback;
    /**
     * Dialog currently shown, or null when none is open.
     */
    private LoadingDialog loading = null;
    /**
     * 单例模式，构造函数私有化
     */
    private GooglePayDelegate() {
        mGoogle.init(Utils.getApp(), CyggSDK.getConfig().getGooglePublicKey());
    }

    public static GooglePayDelegate getInstance() {
        if (null == instance) {
            instance = new GooglePayDelegate();
        }
        return instance;
    }

    /**
     * Replaces both maps with the given config; a null argument keeps the previous mappings.
     * Example: {"p1":{"currency":"USD","amount":"0.99","pay_id":"sku_1"}} yields p1 -> sku_1 and
     * sku_1 -> product(p1, USD, 0.99). If two products share a pay_id, the later one overwrites
     * the SKU's product entry.
     */
    public void setupProduct(JSONObject products) {
        if (products == null) {
            return;
        }

        proIdMap2PayId.clear();
        payIdMap2Product.clear();
        for (String productId : products.keySet()) {
            JSONObject jsonObject = products.getJSONObject(productId);
            ProductInfo product = new ProductInfo();
            product.setProductId(productId);
            product.setCurrency(jsonObject.getString("currency"));
            product.setAmount(jsonObject.getString("amount"));

            String payId = jsonObject.getString("pay_id");
            proIdMap2PayId.put(productId, payId);
            payIdMap2Product.put(payId, product);
        }
    }

    /**
     * Returns a new list, so changes to it do not touch the map.
     */
    private List<ProductInfo> getProductList() {
        return new ArrayList<>(payIdMap2Product.values());
    }

    /**
     * Requests with ACTION_PAY_GOOGLE end the payment directly from resultCode; any other request
     * code is handed to the billing helper, which covers the PAY_REQUEST_CODE purchase flow
     * started in createOrder.
     */
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (requestCode == Gcc.binder.ACTION_PAY_GOOGLE) {
            if (resultCode == Gcc.binder.CODE_SUCCESS) {
                success();
            } else {
                // The default text stays only when no Intent came back; otherwise the message
                // extra replaces it.
                String errMsg = ResourceUtil.getString("gcc_plugin_pay_failed");
                if (data != null) {
                    errMsg = data.getStringExtra(Gcc.binder.message);
                }
                failed(errMsg);
            }
        } else {
            mGoogle.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void pay(final ProductInfo productInfo, final RoleInfo roleInfo, final JSONObject exts, final Callback callback) {
        // Stored before the checks so that early failures also reach this caller.
        this.callback = callback;

        if (!LoginDelegate.getInstance().isLogin()) {
            failed(ResourceUtil.getString("gcc_not_login"));
            return;
        }

        // The product returned comes from the configured map, so currency and amount come from
        // server settings, not from the caller.
        final ProductInfo product = fillProduct(productInfo);
        if (product == null) {
            failed(ResourceUtil.getString("gcc_request_param_error"));
            return;
        }

        connectGoogle(new Action0() {
            @Override
            public void call() {
                checkUnconsumedOrder(product, new Action2<Purchase, Exception>() {
                    @Override
                    public void call(final Purchase purchase, Exception exception) {
                        if (exception != null) {
                            failed(exception.getMessage());
                            return;
                        }

                        // An owned but unconsumed purchase of this SKU would block buying it
                        // again, so it is verified with the server and consumed before a new order
                        // is created.
                        if (purchase != null) {
                            showLoading();
                            mPresenter.verifyOrder(purchase, new Callback() {
                                @Override
                                public void success() {
                                    stopLoading();
                                    consumeOrderByGoogle(purchase, new Action0() {
                                        @Override
                                        public void call() {
                                            createOrder(product, roleInfo, exts);
                                        }
                                    });
                                }

                                @Override
                                public void failed(String msg) {
                                    stopLoading();
                                    // A failed verification ends the whole payment; no new order
                                    // is created.
                                    GooglePayDelegate.this.failed(msg);
                                }
                            });
                            return;
                        }

                        createOrder(product, roleInfo, exts);
                    }
                });
            }
        });
    }

    /**
     * Continues with the callback whatever the consume result is, so a failed consume never stops
     * the flow.
     */
    private void consumeOrderByGoogle(final Purchase order, final Action0 callback) {
        mGoogle.consumeAsync(order, new Action2<Purchase, IabResult>() {
            @Override
            public void call(Purchase order, IabResult result) {
                // 消耗订单，无论是否成功都继续后续流程
                callback.call();
            }
        });
    }

    private void createOrder(final ProductInfo product, RoleInfo roleInfo, JSONObject exts) {
        showLoading();
        mPresenter.createOrder(PayType.google.ordinal(), product, roleInfo, exts, new Callback1<JSONObject>() {
            @Override
            public void success(JSONObject response) {
                stopLoading();
                // The server order ID is passed to startPay as the purchase extra.
                String orderId = response.getString("id"); // get order
                mGoogle.startPay(ActivityUtils.getTopActivity(), findPayId(product), Gcc.pay.PAY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, final Purchase order) {
                        // Purchase state 0 is Play's purchased state; other states and failed
                        // results end the payment with the result message.
                        if (result.isSuccess() && order.getPurchaseState() == 0) {
                            // PAY SUCCESS
                            mPresenter.verifyOrder(order, new Callback() {
                                @Override
                                public void success() {
                                    consumeOrderByGoogle(order, new Action0() {
                                        @Override
                                        public void call() {
                                            // The caller hears success only after the consume call
                                            // has returned, even when consuming failed.
                                            GooglePayDelegate.this.success();
                                        }
                                    });
                                }

                                @Override
                                public void failed(String msg) {
                                    GooglePayDelegate.this.failed(msg);
                                }
                            });
                        } else {
                            // PAY FAILED
                            failed(result.getMessage());
                        }
                    }
                }, orderId);
            }

            @Override
            public void failed(String msg) {
                stopLoading();
                GooglePayDelegate.this.failed(msg);
            }
        });
    }

    /**
     * Returns null for a product ID that setupProduct did not configure.
     */
    private String findPayId(ProductInfo productInfo) {
        return proIdMap2PayId.get(productInfo.getProductId());
    }

    /**
     * 填充支持的商品的价格等字段
     *
     * @param productInfo 购买的项目
     * @return 有效的项目
     */
    private ProductInfo fillProduct(ProductInfo productInfo) {
        // An unknown product ID returns null, which pay() reports as a request parameter error.
        String payId = proIdMap2PayId.get(productInfo.getProductId());
        if (payId == null) return null;

        ProductInfo product = payIdMap2Product.get(payId);
        // The configured instance is returned as is, so the caller's name is written onto the
        // shared map entry on each call.
        product.setProductName(productInfo.getProductName());
        return product;
    }

    /**
     * 查找是否存在尚未消耗的订单
     *
     * @param callback 请求回调
     */
    private void checkUnconsumedOrder(final ProductInfo productInfo, final Action2<Purchase, Exception> callback) {
        // true also asks for SKU details; the callback gets a lookup function that finds the owned
        // purchase for one SKU.
        mGoogle.queryAsync(true, new Action2<IabResult, Func1<Purchase, String>>() {
            @Override
            public void call(IabResult result, final Func1<Purchase, String> function) {
                Purchase order = null;
                Exception exception = null;
                if (result.isSuccess()) {
                    // A null result means no owned purchase of this SKU, and pay() then goes
                    // straight to createOrder.
                    order = function.call(findPayId(productInfo));
                } else {
                    exception = new PayException(result.getMessage());
                }
                callback.call(order, exception);
            }
        });
    }

    /**
     * Sets up billing only once; a failed setup reports the connect error and never calls the
     * callback.
     */
    private void connectGoogle(final Action0 callback) {
        if (!mGoogle.isSetupDone()) {
            mGoogle.setup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        failed(ResourceUtil.getString("gcc_connect_google_failed"));
                        return;
                    }
                    callback.call();
                }
            });
        } else {
            callback.call();
        }
    }

    /**
     * Closes the dialog first so a failure never leaves it on screen.
     */
    private void failed(String error) {
        clean();
        if (callback == null) {
            return;
        }
        callback.failed(error);
        callback = null;
    }

    private void success() {
        clean();
        if (callback == null) {
            return;
        }
        callback.success();
        callback = null;
    }

    /**
     * The dialog opens on whatever activity is on top at the moment of the call.
     */
    private void showLoading() {
        loading = new LoadingDialog(ActivityUtils.getTopActivity());
        loading.setTextSize(14.0F);
        loading.show();
    }

    private void stopLoading() {
        if (loading != null) {
            loading.close();
            loading = null;
        }
    }

    /**
     * Same effect as stopLoading; used by success() and failed() when the payment ends.
     */
    private void clean() {
        if (loading != null) {
            loading.close();
            loading = null;
        }
    }
}
