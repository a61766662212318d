/*
 * Declares the account endpoints: bind, login, register and password change. Each is called
 * through the proxy from Api.get(), which signs the map and posts it to that method's Path.
 */
package com.allemex.cygg.network.api.login;

import com.allemex.cygg.network.api.Path;
import com.allemex.cygg.struct.callback.NetCallback;

import java.util.Map;

/**
 * 网络接口工具类
 */
public interface LoginApi {

    @Path("user/bind")
    void bind(Map<String, Object> params, NetCallback callback);

    @Path("user/login")
    void login(Map<String, Object> params, NetCallback callback);

    @Path("user/register")
    void register(Map<String, Object> params, NetCallback callback);

    @Path("user/changePwd")
    void updatePassword(Map<String, Object> params, NetCallback callback);

}
