/*
 * The Api request outcome: raw JSON plus parsed data, or a numeric code plus message.
 */
package com.allemex.cygg.struct.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * <p>接口响应回调</p>
 */
public interface NetCallback {
    void success(String jsonStr, JSONObject data);
    void failed(int code, String msg);
}
