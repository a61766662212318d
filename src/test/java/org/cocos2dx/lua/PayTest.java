/*
 * Covers the payment paths started from Lua through SDKCenter.payForProduct or directly through
 * CyggSDK.pay: the pay-way chooser, Google Play billing against PlayBillingService and SdkServer,
 * MyCard's web page, and an external plugin app. Results from Lua payments are read from Host's
 * log, failures as "SDKCenter支付失败" plus the message and successes as SDKCenter_onPayResult calls.
 * onlyPayWay narrows the chooser's mask so a test reaches one way directly, and lastOrder reads
 * the order the formal server recorded last.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.allemex.cygg.CyggSDK;
import com.allemex.cygg.bean.ProductInfo;
import com.allemex.cygg.bean.RoleInfo;
import com.allemex.cygg.mod.pay.PayType;
import com.allemex.cygg.mod.pay.PayView;
import com.allemex.cygg.mod.pay.PayWayChooser;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import host.Host;
import host.PlayBillingService;
import host.SdkServer;

public class PayTest extends HostTest {

    private static void payFromLua(String productId) {
        // The product id comes last; "12-abc" is what onPayResult later reports, and the order
        // payload carries pcid "12".
        SDKCenter.payForProduct("s1", "Server 1", "Hero", "r42", "1", "99", "0", "9", "game-order", "60 gems", 1, 0.99f,
                "key", "12-abc", "10", "com.happym.advengo", productId);
    }

    private static boolean payFailed(String message) {
        return Host.printed().contains("SDKCenter支付失败" + message);
    }

    private static void onlyPayWay(PayType type) {
        // Each PayType owns one bit by ordinal, so ordinal 2 gives 1 << 2 = 4; init(0) leaves no
        // way at all.
        PayWayChooser.get().init(1 << type.ordinal());
    }

    private static JSONObject lastOrder() {
        JSONObject last = null;
        // The newest order is the last value visited, which depends on orders iterating in
        // insertion order; with no orders the result is null.
        for (JSONObject order : SdkServer.FORMAL.orders.values()) {
            last = order;
        }
        return last;
    }

    @Test
    public void severalPayWaysOpenTheChooserAndClosingItFails() throws Exception {
        payFromLua("gem_60");
        // With the default ways, Google, MyCard and the plugin are offered and PayPal is hidden.
        assertEquals(View.VISIBLE, view("ly_pay_google").getVisibility());
        assertEquals(View.VISIBLE, view("ly_pay_mycard").getVisibility());
        assertEquals(View.VISIBLE, view("ly_pay_plugin").getVisibility());
        assertEquals(View.GONE, view("ly_pay_paypal").getVisibility());
        click("iv_close");
        // Closing the chooser reports the failure "Cancelled" to Lua.
        assertTrue(payFailed("Cancelled"));
    }

    @Test
    public void oneOrNoPayWayGoesStraightOn() throws Exception {
        onlyPayWay(PayType.google);
        payFromLua("gem_60");
        // With a single way the chooser is skipped; without a login, the Google way fails at once.
        assertTrue(payFailed("Not logged in"));

        PayWayChooser.get().init(0);
        payFromLua("gem_60");
        // An empty mask matches no way and fails with "pay way unknown".
        assertTrue(payFailed("pay way unknown"));
    }

    @Test
    public void paidGooglePurchaseIsVerifiedConsumedAndReachesLua() throws Exception {
        touristLogin();
        // unpaidOrUnknownGooglePurchaseFails skips this call and gets "User canceled."; this call
        // makes answering the purchase screen succeed.
        PlayBillingService.get().setPaid(true);
        payFromLua("gem_60");
        click("ly_pay_google");
        // The purchase screen is launched asynchronously, so the test waits for the IntentSender
        // before answering it.
        runUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        PlayBillingService.get().answerPurchaseScreen(activity);
        runUntil(() -> luaGot("SDKCenter_onPayResult", ",,12-abc"));
        assertEquals("paid", lastOrder().getString("status"));
        assertEquals("{\"pcid\":\"12\"}", lastOrder().getString("payload"));
        // The paid order is marked "paid", and the purchase is no longer owned, so it has been
        // consumed.
        assertTrue(PlayBillingService.get().owned.isEmpty());
    }

    @Test
    public void unpaidOrUnknownGooglePurchaseFails() throws Exception {
        touristLogin();
        onlyPayWay(PayType.google);
        payFromLua("no_such_product");
        // An unknown product fails before any purchase screen opens.
        assertTrue(payFailed("Request parameter error"));

        payFromLua("gem_60");
        runUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        PlayBillingService.get().answerPurchaseScreen(activity);
        runUntil(() -> payFailed("User canceled."));
        // A cancelled purchase leaves its server order at "created".
        assertEquals("created", lastOrder().getString("status"));
    }

    @Test
    public void unconsumedPurchaseIsVerifiedAndConsumedBeforeANewOne() throws Exception {
        touristLogin();
        onlyPayWay(PayType.google);
        // An earlier purchase of the gem60 SKU is still owned when "gem_60" is bought.
        PlayBillingService.get().own("com.happym.advengo.gem60", "an-earlier-order");
        // The request count before paying lets only this payment's requests be compared.
        int asked = SdkServer.FORMAL.paths.size();
        payFromLua("gem_60");
        runUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        assertEquals("[order/verify, order/create]",
                SdkServer.FORMAL.paths.subList(asked, SdkServer.FORMAL.paths.size()).toString());
        assertTrue(PlayBillingService.get().owned.isEmpty());
    }

    @Test
    public void myCardPaysThroughItsPage() throws Exception {
        touristLogin();
        onlyPayWay(PayType.mycard);
        Outcome outcome = new Outcome();
        // Paying through CyggSDK directly sends the result to the Outcome rather than to Lua.
        CyggSDK.getInstance().pay(product("gem_60"), new RoleInfo(), new JSONObject(), outcome);
        runUntil(() -> lastOrder() != null && dialog().isShowing());
        WebView page = view("wv_mycard");
        String orderId = lastOrder().getString("id");
        // The page loads the formal server's MyCard URL for the order just created.
        assertEquals("https://www.sdk-server.example:8088/mycard/pay?orderId=" + orderId, shadowOf(page).getLastLoadedUrl());
        ((PayView.MyCardWebInterface) shadowOf(page).getJavascriptInterface("myCard")).success();
        assertTrue(outcome.ok);

        Outcome closed = new Outcome();
        CyggSDK.getInstance().pay(product("gem_60"), new RoleInfo(), new JSONObject(), closed);
        // A new order id tells this payment apart from the first, whose order is still the last
        // until the new one is recorded.
        runUntil(() -> !lastOrder().getString("id").equals(orderId) && dialog().isShowing());
        click("iv_close_mycard");
        assertEquals("Cancelled", closed.error);
    }

    @Test
    public void refusedMyCardOrderReachesTheCaller() throws Exception {
        touristLogin();
        onlyPayWay(PayType.mycard);
        // On the other server the order is refused, and the server's message reaches the caller
        // unchanged as the failure.
        CyggSDK.getInstance().toggleServer(true);
        Outcome outcome = new Outcome();
        CyggSDK.getInstance().pay(product("gem_60"), new RoleInfo(), new JSONObject(), outcome);
        runUntil(() -> outcome.done);
        assertEquals("unknown user", outcome.error);
    }

    @Test
    public void missingPluginFailsAndOffersItsInstall() throws Exception {
        // No plugin package is installed and no one has logged in, yet the missing plugin is what
        // gets reported.
        onlyPayWay(PayType.plugin);
        payFromLua("gem_60");
        assertTrue(payFailed("The payment plug-in is not installed"));
        assertEquals(View.VISIBLE, view("ly_tip_container").getVisibility());
        click("tv_tip_sure");
        Intent install = shadowOf(activity).getNextStartedActivity();
        // Confirming the tip starts an activity that views the plugin URL from the SDK config.
        assertEquals(CyggSDK.getConfig().getPluginUrl(), install.getDataString());
    }

    @Test
    public void installedPluginPaysThroughItsActivityResult() throws Exception {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.miniplayer.gofs";
        // Installing this package name is what lets the plugin way proceed.
        shadowOf(activity.getPackageManager()).installPackage(plugin);
        touristLogin();
        onlyPayWay(PayType.plugin);

        payFromLua("gem_60");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cygg://com.gcc.sdk", request.intent.getDataString());
        // The plugin is started for a result with request code 10000, and "gem_60" travels as
        // googlePayId "plugin_gem60".
        assertEquals(10000, request.requestCode);
        assertEquals("plugin_gem60", request.intent.getStringExtra("googlePayId"));
        // receiveResult delivers at once, so no waiting is needed; result code 1 with no data
        // counts as paid.
        shadowOf(activity).receiveResult(request.intent, 1, null);
        assertTrue(luaGot("SDKCenter_onPayResult", ",,12-abc"));

        payFromLua("gem_60");
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        // Result code 0 fails with the text of the "message" extra.
        shadowOf(activity).receiveResult(request.intent, 0, new Intent().putExtra("message", "card declined"));
        assertTrue(payFailed("card declined"));
    }

    private static ProductInfo product(String id) {
        ProductInfo product = new ProductInfo();
        product.setProductId(id);
        product.setProductName("60 gems");
        return product;
    }
}
