/*
 * Declares the order creation and verification endpoints, served by the Api proxy; results arrive
 * on the main thread through NetCallback.
 */
package com.allemex.cygg.network.api.pay;

import com.allemex.cygg.network.api.Path;
import com.allemex.cygg.struct.callback.NetCallback;

import java.util.Map;

/**
 * 接口工具
 */
public interface GooglePayApi {

    @Path("order/create")
    void createOrder(Map<String, Object> params, NetCallback callback);

    @Path("order/verify")
    void verifyOrder(Map<String, Object> params, NetCallback callback);

}
