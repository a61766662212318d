/*
 * Drives Play in-app billing version 3 through its bound AIDL service, for managed in-app items
 * only. startSetup must connect first, since every later call goes through the service stub it
 * stores; queries and consumption then run on a new thread and post their listener call to the
 * main looper, while a purchase opens Play's buy screen from the host activity and ends when its
 * activity result is handed back. The request code and purchase listener wait in fields between
 * those two steps, and mAsyncInProgress is set as each operation starts and cleared before its
 * listener is called.
 */
package com.allemex.cygg.mod.pay.google.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the Play billing service (in-app billing version 3): setup, owned purchases, the buy
 * screen and consumption. Each purchase must carry a valid signature of the app's public key.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Negative values mark failures raised by this helper itself; Play's own response codes are
     * non-negative and are passed into IabResult unchanged, so the two sets stay apart.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /**
     * Every service call names version 3, and startSetup first asks the service whether that
     * version supports in-app items.
     */
    private static final int API_VERSION = 3;
    /**
     * Only this item type is queried, bought and consumed, so subscriptions are outside this
     * helper.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * True while a query, consumption or purchase is running.
     */
    public boolean mAsyncInProgress = false;

    /**
     * The application context is kept instead of the caller's, so the helper holds no activity; it
     * provides the package name sent with each call and binds the service.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Worker threads post their results here, so the listeners run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onServiceConnected runs and again after a disconnect; each billing method uses it
     * without a null check, so none of them may be called before setup has connected.
     */
    private IInAppBillingService mService;
    private boolean mSetupDone = false;
    /**
     * Set by launchPurchaseFlow and compared in handleActivityResult; a second launch before the
     * first result arrives overwrites this and the listener, so only one purchase is tracked at a
     * time.
     */
    private int mRequestCode;
    /**
     * Non-null only while a purchase started here is waiting for its activity result;
     * handleActivityResult clears it.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Nothing is bound here; startSetup does the binding.
     */
    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Naming the package limits the bind to Play's own billing service, and bindService
        // refuses implicit intents on current Android versions.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Android delivers this connection callback on the main thread, so the setup
                // listener runs there.
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // A RemoteException is turned into -1001, so the listener still receives a
                    // code.
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Only response 0 marks setup as done; an unsupported version or a remote failure
                // leaves it false, and the listener receives that code with the failure message.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing v3 not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Dropping the stub and the flag makes returnSetupDone report false once the
                // service is gone; no listener is told.
                mService = null;
                mSetupDone = false;
            }
        };
        // bindService is tried only if some service answers the intent. When none does, or the
        // bind returns false, the listener is called at once with code 3 and onServiceConnected
        // never runs.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public boolean returnSetupDone() {
        return mSetupDone;
    }

    /**
     * Only clears the flag; it neither stops a running operation nor drops a pending purchase
     * listener.
     */
    public void flagEndAsync() {
        mAsyncInProgress = false;
    }

    /**
     * Reads the owned purchases on a worker thread and answers on the main thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        // The flag is raised on the calling thread before the worker starts, so it already reads
        // true when this method returns.
        mAsyncInProgress = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // Runs on the worker thread; a RemoteException from any page ends the whole
                    // query with -1001.
                    result = queryPurchases(inventory);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                }
                final IabResult finalResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        // The inventory is passed on only when the result succeeded; after an
                        // error or a failed signature the listener gets null, even if earlier
                        // pages had already been added.
                        listener.onQueryInventoryFinished(finalResult, finalResult.isSuccess() ? inventory : null);
                    }
                });
            }
        }).start();
    }

    /**
     * Walks the pages of getPurchases, feeding back the continuation token Play returns. For
     * example, a first page with two purchases and token t, then a second page with one purchase
     * and no token, fill the inventory with three entries keyed by SKU and return code 0. The
     * first non-zero response or failed signature stops the walk with that result, and a
     * RemoteException is left to the caller.
     */
    private IabResult queryPurchases(Inventory inventory) throws RemoteException {
        String continueToken = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists run in parallel: entry i of one belongs to entry i of
            // the other.
            for (int i = 0; i < purchases.size(); i++) {
                if (!verify(purchases.get(i), signatures.get(i))) {
                    return new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for an owned item.");
                }
                inventory.addPurchase(new Purchase(purchases.get(i), signatures.get(i)));
            }
            // A null or empty token means the last page has been read, which ends the loop.
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && !continueToken.isEmpty());
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * @return the details JSON of each SKU Play knows, or an empty list on error
     */
    public ArrayList<String> queryAllSkuDetails(ArrayList<String> skuList) {
        // Makes the remote call on the caller's thread and leaves mAsyncInProgress alone. A
        // non-zero response and a RemoteException both give an empty list, so an empty result does
        // not tell a failure apart from no matches.
        ArrayList<String> details = new ArrayList<>();
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
            if (skuDetails.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK) {
                details.addAll(skuDetails.getStringArrayList("DETAILS_LIST"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return details;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mAsyncInProgress = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    // The purchase token, not the SKU, says what is consumed; the SKU only goes
                    // into the message.
                    response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Any non-zero code, including the -1001 from a RemoteException, is reported as an
                // error carrying that code.
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /**
     * Opens Play's buy screen for the SKU; its answer comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Raised first; each early failure below clears it again before calling the listener, and
        // on the normal path handleActivityResult clears it.
        mAsyncInProgress = true;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // On a refusal the request code and listener are not stored, so a later activity
            // result with this code is ignored.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the buy screen starts, so the helper knows what to match before any
            // result can come back.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // Play's PendingIntent is started for a result with an empty fill-in intent and no
            // flags; the answer reaches the activity's onActivityResult under requestCode.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * @return false when the result is not of the purchase this helper started
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that does not match leaves both the pending listener and mAsyncInProgress
        // untouched.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before it is called, so a repeated delivery of the same result
        // returns false, and the listener may start a new purchase from inside its own callback.
        mPurchaseListener = null;
        flagEndAsync();
        // Cancellation is checked before the data, so it is reported as a user cancel even when no
        // data came back.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as 0, and the outcome then rests on resultCode and
        // the signature: RESULT_OK, no code extra and data that verifies end in success.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Failures here pass Play's response code through, with a null purchase.
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (purchaseData == null || signature == null || !verify(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData, signature));
        }
        return true;
    }

    /**
     * Builds the RSA key from the Base64 X.509 text on each call and checks a SHA1withRSA
     * signature over the UTF-8 bytes of the JSON text exactly as received. Any exception, such as
     * a malformed key or Base64 signature, returns false, so bad input reads as a failed check
     * rather than an error.
     */
    private boolean verify(String signedData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
