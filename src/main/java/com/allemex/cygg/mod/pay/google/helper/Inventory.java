package com.allemex.cygg.mod.pay.google.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases Play reports as owned and not yet consumed, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    void addPurchase(Purchase purchase) {
        // Keyed by SKU, so a later purchase of the same SKU replaces the earlier one.
        mPurchaseMap.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
