/*
 * Charge and reward calls are only recorded in RECEIVED and are not reported anywhere.
 */
package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's charge and reward calls (see TalkingDataGA).
 */
public class TDGAVirtualCurrency {

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        TalkingDataGA.record("onChargeRequest", orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.record("onChargeSuccess", orderId);
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        TalkingDataGA.record("onReward", virtualCurrencyAmount, reason);
    }
}
