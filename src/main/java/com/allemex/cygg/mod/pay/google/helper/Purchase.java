/*
 * Parses a Play purchase JSON once into its SKU, token, developer payload and purchase state, and
 * keeps the exact text and its signature beside them.
 */
package com.allemex.cygg.mod.pay.google.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A Play purchase: its JSON as Play signed it, and that signature.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;
    private final int mPurchaseState;

    public Purchase(String jsonPurchaseInfo, String signature) {
        // fastjson throws on text that is not a JSON object; a missing string key gives null, and
        // a missing purchaseState gives 0.
        JSONObject json = JSON.parseObject(jsonPurchaseInfo);
        // The text is kept as received because the signature covers these exact bytes, which
        // serialising the parsed object again could change.
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mSku = json.getString("productId");
        mToken = json.getString("purchaseToken");
        mDeveloperPayload = json.getString("developerPayload");
        mPurchaseState = json.getIntValue("purchaseState");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getSignature() {
        return mSignature;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
