/*
 * Bridges in-app purchases between the native game side and IabHelper. Messages arriving through
 * parse start setup or a purchase, and results go back as JniBridgeParameter messages through
 * JniBridge.postGlMessage. Initialization runs init, then the setup listener, then an inventory
 * query. That query's listener caches SKU details in detailsOfAllSkus, marks iabAvailable and
 * consumes any owned SKUs. A purchase first queries the inventory for its one SKU: if it is not
 * owned the purchase flow is launched, otherwise the owned item is consumed, and a successful
 * consume is what reports the purchase as a success. The static fields skus, skuToPurchase and
 * extraData carry state from the request to the asynchronous callbacks, so only one purchase can
 * be pending at a time.
 */
package com.renmetra.targeted;

import android.content.Intent;
import android.util.Log;

import com.renmetra.shared.EasyToast;
import com.renmetra.shared.GlobalVariables;
import com.renmetra.shared.JniBridge;
import com.renmetra.shared.JniBridgeParameter;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public final class GooglePlayBilling
{
    private static final String TAG = "GooglePlayBilling";

    /**
     * Request code given to launchPurchaseFlow for the purchase screen's activity result.
     */
    private static final int RC_REQUEST = 10001;

    /**
     * Values of the "opr" key that parse claims; any other value returns false and is left for the
     * next parser.
     */
    private static final String OPR_GOOGLE_PLAY_BILLING_INIT = "google_iab_init";
    private static final String OPR_GOOGLE_PLAY_BILLING_PURCHASE = "google_iab_purchase";

    private static IabHelper iabHelper = null;

    /**
     * SKU list from the latest init message. It is read again by the setup listener and the init
     * inventory listener, so it must be set before either of them runs.
     */
    private static String[] skus = null;

    private static final int SKU_LIST_MAX_LENGTH = 20;
    /**
     * Maps each SKU to its details as a JSON object, filled by the init inventory query and sent
     * whole in the init success message. Entries are only put, never removed, so a repeated init
     * overwrites matching keys and keeps the others.
     */
    private static JSONObject detailsOfAllSkus = new JSONObject();

    /**
     * True only after an init inventory query succeeded with a non-empty SKU list. While it is
     * false, an init message takes the setup path and a purchase request fails at once. It is
     * volatile because billing callbacks write it and parse reads it.
     */
    private static volatile boolean iabAvailable = false;

    /**
     * Non-null while a purchase is pending, from parse until the purchase inventory listener takes
     * it and clears it; a second purchase request in that window is rejected.
     */
    private static volatile String skuToPurchase = null;

    /**
     * Extra data of the pending purchase, later passed as the last argument of launchPurchaseFlow.
     */
    private static String extraData = null;

    /**
     * Returns true for either billing operation whether or not it succeeds, so the dispatcher
     * stops here. Outcomes are reported later through posted messages, not through this return
     * value.
     */
    public static boolean parse(JniBridgeParameter messageParameter)
    {
        String opr = messageParameter.getStringForKey("opr");
        if (opr.equals(OPR_GOOGLE_PLAY_BILLING_INIT))
        {
            // Already available: only re-query the inventory with the new SKU list, so the details
            // and the success message are produced again without a new setup.
            if (iabAvailable)
            {
                skus = messageParameter.getStringArrayForKey("skus");
                if (GlobalVariables.debuggable)
                    Log.w(TAG, "skus.length: " + skus.length);
                ArrayList<String> skusInQueryRequest = new ArrayList<String>();
                for (int skuListLength = skus.length, index = 0; index < skuListLength; ++index)
                    skusInQueryRequest.add(skus[index]);
                iabHelper.queryInventoryAsync(true, skusInQueryRequest, queryInventoryFinishedListenerInit);
            }
            else
            {
                String[] publicKey = messageParameter.getStringArrayForKey("publicKey");
                skus = messageParameter.getStringArrayForKey("skus");
                if (GlobalVariables.debuggable)
                {
                    Log.w(TAG, "publicKey.length: " + publicKey.length);
                    Log.w(TAG, "skus.length: " + skus.length);
                }

                // The public key arrives split into several parts.
                String realPublicKey = "";
                // Parts are joined in array order with no separator; for example, parts {"ab",
                // "cd"} give "abcd".
                for (String publicKeySubString : publicKey)
                    realPublicKey += publicKeySubString;

                // init does nothing when a helper already exists or there is no current activity,
                // so on those paths no init result message follows from here.
                init(realPublicKey);
            }

            return true;
        }
        else if (opr.equals(OPR_GOOGLE_PLAY_BILLING_PURCHASE))
        {
            final String sku = messageParameter.getStringForKey("sku");
            final String extraDataInMessage = messageParameter.getStringForKey("extraData");

            // Rejected while another purchase is pending, so that purchase's skuToPurchase and
            // extraData are not overwritten before its inventory query returns.
            if (skuToPurchase != null)
            {
                String errorMessage = "Another order is being processed.";
                postPurchaseFailedResultMessage(sku, errorMessage);
                EasyToast.show(errorMessage);
            }
            else if (iabAvailable)
            {
                // Stored for queryInventoryFinishedListenerPurchase, which takes the SKU from here
                // rather than from the query result.
                skuToPurchase = sku;
                extraData = extraDataInMessage;

                String[] skuArray = {sku};
                iabHelper.queryInventoryAsync(true, Arrays.asList(skuArray), queryInventoryFinishedListenerPurchase);
            }
            else
            {
                String errorMessage = "Google Play billing must be initialized first.";
                postPurchaseFailedResultMessage(sku, errorMessage);
                EasyToast.show(errorMessage);

                skuToPurchase = null;
                extraData = null;
            }
            return true;
        }
        else
            return false;

    }

    /**
     * Hands an activity result to IabHelper and returns whether it handled the result. Returns
     * false when no helper exists yet or the call throws; a thrown exception is only logged.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean result = false;
        try
        {
            if (iabHelper != null)
            {
                Log.w(TAG, "iabHelper.handleActivityResult");
                result = iabHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
        catch (Exception exception)
        {
            Log.e(TAG, exception.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Creates the helper once with the joined key and starts asynchronous setup, which continues
     * in onIabSetupFinishedListener. Needs GlobalVariables.currentGameActivity to be set
     * beforehand.
     */
    private static void init(String publicKey)
    {
        Cocos2dxActivity currentGameActivity = GlobalVariables.currentGameActivity;
        if (iabHelper == null && currentGameActivity != null)
        {
            if (GlobalVariables.debuggable)
                Log.w(TAG, "publicKey: " + publicKey);

            iabHelper = new IabHelper(currentGameActivity, publicKey);
            iabHelper.enableDebugLogging(GlobalVariables.debuggable, TAG);
            iabHelper.startSetup(onIabSetupFinishedListener);
        }
    }

    /**
     * The message carries detailsOfAllSkus, so it is posted only after the init query has filled
     * that object.
     */
    private static void postInitSuccessResultMessage()
    {
        JniBridgeParameter messageParameter = new JniBridgeParameter();
        messageParameter.setValueForKey("opr", "on_google_iab_init_finished");
        messageParameter.setValueForKey("isSuccess", true);
        messageParameter.setValueForKey("skuDetails", detailsOfAllSkus);
        JniBridge.postGlMessage(messageParameter);
    }

    /**
     * The "message" key is left out when the text is null, so the receiver has to treat it as
     * optional; the purchase failure message below does the same.
     */
    private static void postInitFailedResultMessage(String message)
    {
        JniBridgeParameter messageParameter = new JniBridgeParameter();
        messageParameter.setValueForKey("opr", "on_google_iab_init_finished");
        messageParameter.setValueForKey("isSuccess", false);
        if (message != null)
            messageParameter.setValueForKey("message", message);
        JniBridge.postGlMessage(messageParameter);
    }

    /**
     * The purchase JSON and signature are passed to the receiver unchanged.
     */
    private static void postPurchaseSuccessResultMessage(String sku, String originalJson, String signature)
    {
        JniBridgeParameter messageParameter = new JniBridgeParameter();
        messageParameter.setValueForKey("opr", "on_google_iab_purchase_finished");
        messageParameter.setValueForKey("sku", sku);
        messageParameter.setValueForKey("isSuccess", true);
        messageParameter.setValueForKey("originalJson", originalJson);
        messageParameter.setValueForKey("signature", signature);
        JniBridge.postGlMessage(messageParameter);
    }

    private static void postPurchaseFailedResultMessage(String sku, String message)
    {
        JniBridgeParameter messageParameter = new JniBridgeParameter();
        messageParameter.setValueForKey("opr", "on_google_iab_purchase_finished");
        messageParameter.setValueForKey("sku", sku);
        messageParameter.setValueForKey("isSuccess", false);
        if (message != null)
            messageParameter.setValueForKey("message", message);
        JniBridge.postGlMessage(messageParameter);
    }

    /**
     * Accepts any non-null purchase; the developer payload is only logged in debug builds.
     */
    private static boolean verifyDeveloperPayload(Purchase purchase)
    {
        if (purchase == null)
            return false;

        if (GlobalVariables.debuggable)
            Log.e(TAG, "purchase.getDeveloperPayload(): " + purchase.getDeveloperPayload());

        return true;
    }

    /**
     * On success the init inventory query is started on the UI thread through runOnUiThread. On
     * failure iabAvailable is set false, and the failure is posted and toasted.
     */
    private static final IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener()
    {
        @Override
        public void onIabSetupFinished(IabResult result)
        {
            if (result.isSuccess())
            {
                Log.d(TAG, "初始化成功。");

                GlobalVariables.currentGameActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Uses the skus array stored by the init message before init was called.
                        ArrayList<String> skusInQueryRequest = new ArrayList<String>();
                        for (int skuListLength = skus.length, index = 0; index < skuListLength; ++index)
                            skusInQueryRequest.add(skus[index]);

                        iabHelper.queryInventoryAsync(true, skusInQueryRequest, queryInventoryFinishedListenerInit);
                    }
                });
            }
            else
            {
                Log.e(TAG, "初始化失败。");

                iabAvailable = false;
                postInitFailedResultMessage(result.getMessage());

                EasyToast.show(result.getMessage());
            }
        }
    };

    /**
     * Last step of initialization. A query error or an empty SKU list is posted as an init
     * failure. Otherwise details are stored, billing is marked available, success is posted, and
     * any owned SKU is consumed.
     */
    private static final IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListenerInit = new IabHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            // Is it a failure?
            if (result.isFailure())
            {
                Log.e(TAG, "查询库存失败。");

                iabAvailable = false;
                postInitFailedResultMessage(result.getMessage());

                EasyToast.show(result.getMessage());
            }
            else
            {
                Log.d(TAG, "查询库存成功。");

                // An empty list counts as failure even though the query itself succeeded.
                if (skus.length < 1)
                {
                    Log.e(TAG, "SKU列表为空。");

                    iabAvailable = false;
                    postInitFailedResultMessage("Google service not available.");
                }
                else
                {
                    for (String sku : skus)
                    {
                        // An error for one SKU is logged and skipped, so details of the other SKUs
                        // are still stored.
                        try
                        {
                            Log.d(TAG, sku);
                            SkuDetails skuDetails = inventory.getSkuDetails(sku);
                            if (skuDetails != null)
                            {
                                String skuDetailsString = skuDetails.toString();
                                // The toString text is parsed into a JSONObject; if parsing
                                // throws, this SKU is skipped by the catch below.
                                detailsOfAllSkus.put(sku, new JSONObject(skuDetailsString));
                            }
                        }
                        catch (Exception exception)
                        {
                            Log.e(TAG, exception.getMessage());
                        }
                    }

                    // Set before the owned items are consumed, so a purchase request arriving from
                    // now on is accepted.
                    iabAvailable = true;
                    postInitSuccessResultMessage();

                    // Consume purchases that are still owned from earlier sessions.
                    for (String sku : skus)
                    {
                        // Each owned SKU is consumed on the UI thread, and a successful consume
                        // posts a purchase success message for it, exactly as a new purchase
                        // would.
                        Purchase purchase = inventory.getPurchase(sku);
                        if (purchase != null && verifyDeveloperPayload(purchase))
                        {
                            final Purchase purchaseForRun = purchase;
                            GlobalVariables.currentGameActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        iabHelper.consumeAsync(purchaseForRun, onConsumeFinishedListener);
                                    }
                                    catch (Exception exception)
                                    {
                                        Log.e(TAG, exception.getMessage());
                                    }
                                }
                            });

                        }
                    }
                }
            }
        }
    };

    private static final IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListenerPurchase = new IabHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            // The pending SKU and extra data are taken into locals and cleared first. This lets a
            // new purchase be requested while this one's flow or consume is still running.
            final String sku = skuToPurchase;
            final String extraDataOfCurrentProduct = extraData;
            skuToPurchase = null;
            extraData = null;

            // Is it a failure?
            if (result.isFailure())
            {
                Log.e(TAG, "查询库存失败。");

                postPurchaseFailedResultMessage(sku, result.getMessage());
                EasyToast.show(result.getMessage());
            }
            else
            {
                Log.d(TAG, "查询库存成功。");

                // Not owned: launch the purchase flow. Owned: consume it, which reports success
                // through onConsumeFinishedListener without a new payment.
                final Purchase purchase = inventory.getPurchase(sku);
                if (purchase == null)
                {
                    Log.d(TAG, "没有库存。");
                    GlobalVariables.currentGameActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Runs on the UI thread; if launching throws, a failure is posted
                                // for this SKU and toasted.
                                iabHelper.launchPurchaseFlow(GlobalVariables.currentGameActivity, sku, RC_REQUEST,
                                        onIabPurchaseFinishedListener, extraDataOfCurrentProduct);
                            }
                            catch (Exception exception)
                            {
                                String message = exception.getMessage();
                                Log.e(TAG, message);

                                postPurchaseFailedResultMessage(sku, message);
                                EasyToast.show(message);
                            }
                        }
                    });
                }
                else if (verifyDeveloperPayload(purchase))
                {
                    Log.e(TAG, "有库存。");
                    GlobalVariables.currentGameActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                iabHelper.consumeAsync(purchase, onConsumeFinishedListener);
                            }
                            catch (Exception exception)
                            {
                                // A consume that throws here is only logged and toasted; no
                                // failure message is posted for the SKU.
                                Log.e(TAG, exception.getLocalizedMessage());
                                EasyToast.show(exception.getLocalizedMessage());
                            }
                        }
                    });
                }
                else
                    Log.e(TAG, "有假库存。");
            }
        }
    };

    /**
     * Result of the purchase screen. A successful purchase is consumed, and success is reported
     * only after the consume finishes. Failures are posted with the purchase's SKU, or with an
     * empty SKU when the result or purchase is null.
     */
    private static final IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            try
            {
                if (result != null && purchase != null)
                {
                    String sku = purchase.getSku();
                    final Purchase currentPurchase = purchase;

                    if (result.isFailure())
                    {
                        Log.e(TAG, "购买失败。");

                        postPurchaseFailedResultMessage(sku, result.getMessage());
                        EasyToast.show(result.getMessage());
                    }
                    else if (currentPurchase == null)
                    {
                        Log.e(TAG, "购买失败。");

                        postPurchaseFailedResultMessage(sku, result.getMessage());
                        EasyToast.show(result.getMessage());
                    }
                    else if (verifyDeveloperPayload(currentPurchase))
                    {
                        Log.d(TAG, "购买成功。");

                        GlobalVariables.currentGameActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                iabHelper.consumeAsync(currentPurchase, onConsumeFinishedListener);
                            }
                        });
                    }
                }
                else
                {
                    // Reached when result or purchase is null, so the SKU is unknown and an empty
                    // string is posted. With a null result, getMessage throws and the catch below
                    // posts the failure instead.
                    Log.e(TAG, "购买失败。");

                    postPurchaseFailedResultMessage("", result.getMessage());
                    EasyToast.show(result.getMessage());
                }
            }
            catch (Exception exception)
            {
                // Any exception in this callback is reported as a failure with an empty SKU.
                Log.e(TAG, exception.getLocalizedMessage());

                postPurchaseFailedResultMessage("", exception.getLocalizedMessage());
                EasyToast.show(exception.getLocalizedMessage());
            }
        }
    };

    /**
     * Last step for both new purchases and SKUs consumed at startup. Success posts the purchase
     * JSON and signature; failure posts the result message with the purchase's SKU.
     */
    private static final IabHelper.OnConsumeFinishedListener onConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            String sku = purchase.getSku();
            if (result.isSuccess())
            {
                Log.d(TAG, "消费成功。");
                postPurchaseSuccessResultMessage(sku, purchase.getOriginalJson(), purchase.getSignature());

                try
                {
                    // getJSONObject throws when no details were stored for this SKU; that case is
                    // logged and toasted after success has already been posted.
                    detailsOfAllSkus.getJSONObject(sku).toString();
                }
                catch (Exception exception)
                {
                    Log.e(TAG, exception.getLocalizedMessage());
                    EasyToast.show(exception.getLocalizedMessage());
                }
            }
            else
            {
                Log.e(TAG, "消费失败。");

                postPurchaseFailedResultMessage(sku, result.getMessage());
                EasyToast.show(result.getMessage());
            }
        }
    };
}
