package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Google Play billing service (in-app billing version 3), installed into the
 * Robolectric host for IabHelper's bind intent. It signs purchases with its own key pair, whose
 * public half the server replacement hands out as googleKey. Its purchase screen answers unpaid
 * (the user cancelled) unless a test's own call sets it paid.
 */
public final class PlayBillingService extends IInAppBillingService.Stub {

    private static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private static final KeyPair KEYS = newKeys();
    private static PlayBillingService installed;

    /** Owned, unconsumed purchases by token: {purchase JSON, signature}. */
    public final Map<String, String[]> owned = new LinkedHashMap<>();
    private final Context context;
    private boolean paid;
    private String buySku;
    private String buyPayload;

    private PlayBillingService(Context context) {
        this.context = context;
    }

    public static PlayBillingService install(Application app) {
        installed = new PlayBillingService(app);
        Intent bind = new Intent(ACTION_BIND).setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), installed);
        return installed;
    }

    public static PlayBillingService get() {
        return installed;
    }

    public static String publicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    /** Only a test's own call makes the purchase screen pay. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Subscriptions ("subs") get 3, billing unavailable, although Play can support them on
        // version 3.
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            // Each detail holds only productId and type, without the price, title and description
            // that Play returns.
            details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\"}");
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        for (String[] purchase : owned.values()) {
            if (sku.equals(JSONObject.parseObject(purchase[0]).getString("productId"))) {
                answer.putInt("RESPONSE_CODE", 7);
                return answer;
            }
        }
        buySku = sku;
        buyPayload = developerPayload;
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /**
     * The purchase screen the activity opened answers it through the activity's onActivityResult.
     */
    public void answerPurchaseScreen(Activity activity) throws Exception {
        Intent data = new Intent();
        int resultCode = Activity.RESULT_CANCELED;
        data.putExtra("RESPONSE_CODE", 1);
        if (paid) {
            String[] purchase = own(buySku, buyPayload);
            resultCode = Activity.RESULT_OK;
            data.putExtra("RESPONSE_CODE", 0);
            data.putExtra("INAPP_PURCHASE_DATA", purchase[0]);
            data.putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
        }
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, resultCode, data);
    }

    /** Records a signed purchase of the SKU as owned, as Play keeps one until it is consumed. */
    public String[] own(String sku, String developerPayload) throws Exception {
        JSONObject purchase = new JSONObject(true);
        purchase.put("orderId", "GPA." + UUID.randomUUID());
        purchase.put("packageName", context.getPackageName());
        purchase.put("productId", sku);
        purchase.put("purchaseTime", System.currentTimeMillis());
        purchase.put("purchaseState", 0);
        purchase.put("developerPayload", developerPayload);
        purchase.put("purchaseToken", UUID.randomUUID().toString());
        String json = purchase.toJSONString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KEYS.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        String[] signed = {json, Base64.getEncoder().encodeToString(signer.sign())};
        owned.put(purchase.getString("purchaseToken"), signed);
        return signed;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Every owned purchase comes back in one answer, whatever the type asked for, and the
        // continuation token is ignored, whereas Play pages long lists.
        ArrayList<String> purchases = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            purchases.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
