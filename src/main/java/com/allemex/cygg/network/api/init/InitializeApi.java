/*
 * Declares the configuration initialization endpoint; it is called through the proxy from
 * Api.get().
 */
package com.allemex.cygg.network.api.init;

import com.allemex.cygg.network.api.Path;
import com.allemex.cygg.struct.callback.NetCallback;

import java.util.Map;

/**
 * 网络接口工具类
 */
public interface InitializeApi {
    @Path("init/configs")
    void initialize(Map<String, Object> params, NetCallback callback);
}
