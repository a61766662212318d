package com.allemex.cygg.mod.pay.google;

import android.content.Context;
import android.content.Intent;

/**
 * Adds setup of the public key and activity-result handling to the Play operations.
 */
public interface IGoogle extends IGooglePlay {
    /**
     * 初始化
     *
     * @param context   应用上下文
     * @param publicKey Google计费的Public Key
     */
    void init(Context context, String publicKey);

    /**
     * 解析google play结果
     *
     * @param requestCode 请求码
     * @param resultCode  回执码
     * @param data        返回的数据
     * @return 返回true表示已经解析过了
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
