/*
 * A success or failure callback whose methods carry @JavascriptInterface, so WebView JavaScript
 * can call them.
 */
package com.allemex.cygg.struct.callback;

import android.webkit.JavascriptInterface;

/**
 * 回调
 */
public interface Callback {

    @JavascriptInterface
    void success();

    @JavascriptInterface
    void failed(String errMsg);

}
