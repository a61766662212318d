package com.allemex.cygg.mod.pay.google;

import android.app.Activity;

import com.allemex.cygg.mod.pay.google.helper.IabHelper;
import com.allemex.cygg.mod.pay.google.helper.IabResult;
import com.allemex.cygg.mod.pay.google.helper.Purchase;
import com.allemex.cygg.struct.action.Action2;
import com.allemex.cygg.struct.func.Func1;

import java.util.ArrayList;

/**
 * Play billing operations used by the payment flow.
 */
public interface IGooglePlay {
    /**
     * 启动内购连接
     *
     * @param listener 初始完毕
     */
    void setup(IabHelper.OnIabSetupFinishedListener listener);

    /**
     * 返回是否初始完毕
     *
     * @return 返回true表示初始完毕了
     */
    boolean isSetupDone();

    /**
     * 查询订单，在回调中按SKU获取订单
     *
     * @param querySkuDetails 是否查询skuDetails
     * @param listener        查询结果回调
     */
    void queryAsync(boolean querySkuDetails, Action2<IabResult, Func1<Purchase, String>> listener);

    /**
     * 获取支持的SKU列表及其详情
     *
     * @param skuList 查询的SKU列表
     * @return SKU详情列表
     */
    ArrayList<String> querySkuDetails(ArrayList<String> skuList);

    /**
     * 异步消耗订单
     *
     * @param order    订单
     * @param callback 消耗结果回调
     */
    void consumeAsync(Purchase order, Action2<Purchase, IabResult> callback);

    /**
     * 启动支付通道
     *
     * @param activity 启动应用的Activity
     * @param skuId    展示商品的SKUID
     * @param code     请求码
     * @param listener 支付结果回调
     * @param extra    扩展字段
     */
    void startPay(Activity activity, String skuId, int code, IabHelper.OnIabPurchaseFinishedListener listener, String extra);
}
