/*
 * Item calls are only recorded, never sent.
 */
package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's item calls (see TalkingDataGA).
 */
public class TDGAItem {

    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        TalkingDataGA.record("onPurchase", item, itemNumber, priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber) {
        TalkingDataGA.record("onUse", item, itemNumber);
    }
}
