/*
 * Stand-in for the TrivialDrive sample's IabHelper (Google Play in-app billing helper). It never answers
 * paid by itself: setup succeeds, queries answer placeholder sku details plus the purchases this helper
 * still owns, and a purchase only succeeds when the purchase screen it starts comes back RESULT_OK with
 * purchase data and a signature. Listeners are called back on the main thread.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "ITEM_ID";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Purchase> mOwned = new HashMap<String, Purchase>();
    private boolean mDebugLog = false;

    private int mPurchaseRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The context and key are not kept; the sample's IabHelper stores the key and uses it to
     * verify each purchase's signature.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        Log.d(TAG, "IabHelper created, public key length " + (base64PublicKey == null ? 0 : base64PublicKey.length()));
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        Log.d(TAG, "enableDebugLogging(" + enable + ", " + tag + ")");
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Log.d(TAG, "startSetup");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus,
            final QueryInventoryFinishedListener listener) {
        Log.d(TAG, "queryInventoryAsync " + skus);
        final Inventory inventory = new Inventory();
        if (querySkuDetails) {
            for (String sku : skus)
                inventory.addSkuDetails(sku, new SkuDetails(sku));
        }
        for (Purchase purchase : mOwned.values())
            inventory.addPurchase(purchase);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * This starts a plain action intent with startActivityForResult and needs no finished setup,
     * whereas the sample gets a buy intent from the billing service, starts its IntentSender, and
     * throws IllegalStateException before setup is done.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        Log.d(TAG, "launchPurchaseFlow sku " + sku + ", request code " + requestCode);
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra(EXTRA_SKU, sku);
        intent.putExtra(EXTRA_DEVELOPER_PAYLOAD, extraData);
        mPurchaseRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult(intent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mPurchaseRequestCode) {
            if (mDebugLog)
                Log.d(TAG, "handleActivityResult: request code " + requestCode + " is not a pending purchase");
            return false;
        }
        final OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        Log.d(TAG, "handleActivityResult result code " + resultCode);

        Purchase purchase = null;
        String message = "User cancelled.";
        if (resultCode == Activity.RESULT_OK) {
            String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data == null ? null : data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            message = "No purchase data in the result.";
            // Any non-null signature is accepted; the sample checks it against the public key and
            // fails the purchase when verification fails.
            if (purchaseData != null && signature != null) {
                try {
                    purchase = new Purchase(purchaseData, signature);
                    mOwned.put(purchase.getSku(), purchase);
                } catch (Exception e) {
                    message = "Bad purchase data: " + e.getMessage();
                }
            }
        }
        final Purchase finalPurchase = purchase;
        final IabResult result = purchase != null
                ? new IabResult(true, "Success.") : new IabResult(false, message);
        Log.d(TAG, "purchase flow finished: " + result);
        // The listener runs on a later main-looper turn, after this method has returned true; the
        // sample calls it before returning.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, finalPurchase);
            }
        });
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        boolean owned = mOwned.remove(purchase.getSku()) != null;
        Log.d(TAG, "consumeAsync " + purchase.getSku() + ": " + (owned ? "consumed" : "not owned"));
        final IabResult result = owned
                ? new IabResult(true, "Successful consume of sku " + purchase.getSku())
                : new IabResult(false, "Item not owned.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
