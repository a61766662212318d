/*
 * Adapts IabHelper to the IGoogle interface that GooglePayDelegate uses, mostly by passing calls
 * through. init must run first, since every other method uses the helper it builds. queryAsync and
 * startPay clear the helper's in-progress flag before starting. Inventory queries give back a SKU
 * lookup function instead of the inventory itself.
 */
package com.allemex.cygg.mod.pay.google.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.allemex.cygg.mod.pay.google.IGoogle;
import com.allemex.cygg.struct.action.Action2;
import com.allemex.cygg.struct.func.Func1;

import java.util.ArrayList;

public class Google implements IGoogle {
    private IabHelper iabHelper;  // The helper object

    @Override
    public void init(Context context, String base64EncodedPublicKey) {
        iabHelper = new IabHelper(context, base64EncodedPublicKey);
    }

    @Override
    public void queryAsync(boolean querySkuDetails, final Action2<IabResult, Func1<Purchase, String>> listener) {
        // Clears an in-progress flag left by an earlier operation so this query is started.
        if (iabHelper.mAsyncInProgress) {
            iabHelper.flagEndAsync();
        }

        iabHelper.queryInventoryAsync(querySkuDetails, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
                listener.call(result, new Func1<Purchase, String>() {
                    @Override
                    public Purchase call(String sku) {
                        // A failed query can pass a null inventory; the lookup then returns null
                        // for any SKU.
                        return inventory != null ? inventory.getPurchase(sku) : null;
                    }
                });
            }
        });
    }

    @Override
    public ArrayList<String> querySkuDetails(ArrayList<String> skuList) {
        return iabHelper.queryAllSkuDetails(skuList);
    }

    @Override
    public void consumeAsync(Purchase order, final Action2<Purchase, IabResult> listener) {
        iabHelper.consumeAsync(order, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                listener.call(purchase, result);
            }
        });
    }

    @Override
    public boolean isSetupDone() {
        return iabHelper.returnSetupDone();
    }

    @Override
    public void setup(IabHelper.OnIabSetupFinishedListener listener) {
        iabHelper.startSetup(listener);
    }

    @Override
    public void startPay(Activity activity, String skuId, int code, IabHelper.OnIabPurchaseFinishedListener listener, String extra) {
        // Same flag reset as in queryAsync, here before the purchase screen opens.
        if (iabHelper.mAsyncInProgress) {
            iabHelper.flagEndAsync();
        }
        iabHelper.launchPurchaseFlow(activity, skuId, code, listener, extra);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns the helper's answer on whether it handled the result; GooglePayDelegate ignores
        // it.
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
