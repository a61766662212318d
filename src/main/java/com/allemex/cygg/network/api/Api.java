/*
 * Sends signed POST requests for the endpoint methods declared in LoginApi, GooglePayApi and
 * InitializeApi, using a single dynamic proxy that implements all three. Each call on the proxy
 * takes the method's Path value, adds appId, timestamp and sign to the caller's parameter map, and
 * posts it to the current baseUrl through HttpNetwork. The result is handed to the NetCallback on
 * the main thread. baseUrl is shared static state read when each request is built, so toggleTest
 * and toggleFormal only affect later calls. Each proxied method must take the map first and the
 * callback second.
 */
package com.allemex.cygg.network.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.allemex.cygg.CyggSDK;
import com.allemex.cygg.network.HttpNetwork;
import com.allemex.cygg.network.api.init.InitializeApi;
import com.allemex.cygg.network.api.login.LoginApi;
import com.allemex.cygg.network.api.pay.GooglePayApi;
import com.allemex.cygg.network.bean.Respond;
import com.allemex.cygg.struct.callback.NetCallback;
import com.allemex.cygg.utils.common.EncryptUtils;
import com.allemex.cygg.utils.constant.Gcc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * 接口请求工具
 */
public class Api {
    /**
     * Bound to the main looper, so the NetCallback always runs on the UI thread, whatever thread
     * HttpNetwork completes on.
     */
    private static Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Each Path value is appended directly to this, so it ends with a slash and the paths do not
     * start with one.
     */
    private static String baseUrl = "https://www.sdk-server.example:8088/";
    /**
     * Shared by every caller of get(); it implements all three endpoint interfaces at once.
     */
    private static Object proxyObj = null;

    /**
     * 获取动态代理对象
     *
     * @param <T> 代理实现的接口类型
     * @return 动态代理
     */
    @SuppressWarnings("unchecked")
    public static <T> T get() {
        // Built on first use and reused afterwards.
        if (proxyObj == null) {
            proxyObj = Proxy.newProxyInstance(
                    Api.class.getClassLoader(),
                    new Class[]{
                            LoginApi.class,
                            GooglePayApi.class,
                            InitializeApi.class
                    },
                    new NetworkInvocationHandler()
            );
        }
        // T is chosen by the caller's assignment, and the erased cast always succeeds here.
        // Assigning to an interface the proxy does not implement throws ClassCastException at the
        // call site instead.
        return (T) proxyObj;
    }

    /**
     * 切换至测试环境
     */
    public static void toggleTest() {
        // Takes effect for requests made after this call; requests already sent keep their URL.
        baseUrl = "https://www.sdk-server.example:8086/";
    }

    /**
     * 切换至线上正式环境
     */
    public static void toggleFormal() {
        // Restores the same value baseUrl starts with.
        baseUrl = "https://www.sdk-server.example:8088/";
    }

    private static class NetworkInvocationHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Read from the interface method being called; for "user/login" the URL becomes
            // baseUrl followed by user/login.
            final Path path = method.getAnnotation(Path.class);
            // The caller's map is modified in place, so it must be mutable and will contain appId,
            // timestamp and sign afterwards.
            final Map<String, Object> params = (Map<String, Object>) args[0];
            final NetCallback callback = (NetCallback) args[1];
            params.put("appId", CyggSDK.getConfig().getAppId());
            // Unix time in seconds; for example 1,234,567 ms becomes 1234.
            params.put("timestamp", (int) (System.currentTimeMillis() / 1000));
            // The sign call runs before the put, so the signature covers appId and timestamp but
            // not a sign entry.
            params.put("sign", EncryptUtils.sign(params));
            HttpNetwork.asyncConnect(
                    baseUrl + path.value(),
                    params, HttpNetwork.HttpMethod.POST,
                    new HttpNetwork.HttpConnectionCallback() {
                        @Override
                        public void onComplete(final String response) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Success is decided by comparing the string code with
                                    // Gcc.net.success; the data field is then parsed into a
                                    // JSONObject.
                                    Respond respond = JSON.parseObject(response, Respond.class);
                                    if (respond.getCode().equals(Gcc.net.success)) {
                                        callback.success(response, JSON.parseObject(respond.getData()));
                                    } else {
                                        // The server code must be numeric, or parseInt throws
                                        // NumberFormatException on the main thread.
                                        callback.failed(Integer.parseInt(respond.getCode()), respond.getMsg());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFault(final String msg) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Transport failures use the fixed Gcc.net.failed_code with
                                    // HttpNetwork's message.
                                    callback.failed(Gcc.net.failed_code, msg);
                                }
                            });
                        }
                    }
            );
            // Ignored, because every proxied method returns void; results arrive only through the
            // callback.
            return 0;
        }
    }
}
