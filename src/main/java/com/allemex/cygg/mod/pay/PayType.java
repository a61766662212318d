/*
 * Payment channels. Their ordinals set bit positions in PayWayChooser.init's mask.
 */
package com.allemex.cygg.mod.pay;

public enum  PayType{
    ios,
    google,
    paypal,
    mycard,
    plugin,
}
