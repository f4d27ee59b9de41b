/*
 * Preloads and shows Tapjoy placements on request from native messages. parse passes two
 * operations to checkPlacement, which creates one TJPlacement per name, caches it in tjPlacements
 * and requests its content. Names asked to be shown wait in tjPlacementShowStatus until Tapjoy
 * reports their content shown. A show request displays content at once when it is ready; otherwise
 * the listener shows it when onContentReady fires. connectToTapjoy connects the SDK with logging
 * enabled, using the key from TargetConfig.
 */
package com.renmetra.targeted;

import android.app.Activity;
import android.util.Log;

import com.renmetra.shared.GlobalVariables;
import com.renmetra.shared.JniBridgeParameter;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

public final class TapjoyBridge
{
    private static final String TAG = "TapjoyBridge";

    private static final String OPR_TAPJOY_PRELOAD_CONTENT = "tapjoy_preload_content";
    private static final String OPR_TAPJOY_SHOW_CONTENT = "tapjoy_show_content";

    private static Activity gameActivity = null;

    /**
     * One placement per name, created on first use and reused by later requests.
     */
    private static HashMap<String, TJPlacement> tjPlacements = new HashMap<String, TJPlacement>();

    // Placements that should be shown once their content is available.
    private static HashSet<String> tjPlacementShowStatus = new HashSet<String>();

    /**
     * Returns false only for an unknown opr; a missing or empty placement is logged but still
     * counts as handled.
     */
    public static boolean parse(JniBridgeParameter messageParameter)
    {
        boolean result = true;

        String opr = messageParameter.getStringForKey("opr", "");
        Log.w(TAG, "messageParameter.getStringForKey" + opr);

        if (opr.equals(OPR_TAPJOY_PRELOAD_CONTENT))
        {
            String placement = messageParameter.getStringForKey("placement");
            if (placement == null || placement.equals(""))
                Log.e(TAG, "Placement is empty.");
            else
                preloadContent(placement);
        }
        else if (opr.equals(OPR_TAPJOY_SHOW_CONTENT))
        {
            String placement = messageParameter.getStringForKey("placement");
            if (placement == null || placement.equals(""))
                Log.e(TAG, "Placement is empty.");
            else
                showContent(placement);
        }
        else
            result = false;

        return result;
    }

    private static void preloadContent(String placement)
    {
        checkPlacement(placement, false);
    }

    /**
     * A show request is recorded first. With no current game activity nothing is created or
     * requested, but the name stays recorded as waiting to be shown.
     */
    private static void checkPlacement(String placement, boolean show)
    {
        if (show && !tjPlacementShowStatus.contains(placement))
            tjPlacementShowStatus.add(placement);

        if (GlobalVariables.currentGameActivity != null)
        {
            if (!tjPlacements.containsKey(placement))
            {
                // The listener callbacks read the shared show set; when content becomes ready, it
                // is shown only for names still waiting in that set.
                TJPlacement p = Tapjoy.getPlacement(placement, new TJPlacementListener()
                {
                    @Override
                    public void onRequestSuccess(TJPlacement placement)
                    {
                        Log.w(placement.getName(), "onRequestSuccess");
                    }

                    @Override
                    public void onRequestFailure(TJPlacement placement, TJError tjError)
                    {
                        Log.e(placement.getName(), "onRequestFailure");
                    }

                    @Override
                    public void onContentReady(TJPlacement placement)
                    {
                        Log.w(placement.getName(), "onContentReady");
                        if (tjPlacementShowStatus.contains(placement.getName()))
                            placement.showContent();
                    }

                    @Override
                    public void onContentShow(TJPlacement placement)
                    {
                        Log.w(placement.getName(), "onContentShow");
                        // Removing the name here stops a later onContentReady or preload from
                        // showing the same content again.
                        if (tjPlacementShowStatus.contains(placement.getName()))
                            tjPlacementShowStatus.remove(placement.getName());
                    }

                    @Override
                    public void onContentDismiss(TJPlacement placement)
                    {
                        Log.w(placement.getName(), "onContentDismiss");
                    }

                    @Override
                    public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String productId)
                    {
                        Log.w(placement.getName(), "onPurchaseRequest");
                    }

                    @Override
                    public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String itemId, int quantity)
                    {
                        Log.w(placement.getName(), "onRewardRequest");
                    }
                });

                tjPlacements.put(placement, p);
                p.requestContent();
            }
            else
            {
                // Existing placement: request content again if it is not ready. When it is ready,
                // a preload shows it only if a show is still waiting, while a show request leaves
                // the display to showContent.
                TJPlacement p = tjPlacements.get(placement);
                if (!p.isContentReady())
                    p.requestContent();
                else if (!show && tjPlacementShowStatus.contains(p.getName()))
                    p.showContent();
            }
        }
    }

    /**
     * Stores the activity and starts the SDK connection; success or failure is only logged.
     */
    public static void connectToTapjoy(Activity activity)
    {
        gameActivity = activity;

        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        Tapjoy.connect(activity,
                TargetConfig.TAPJOY_SDK_KEY,
                connectFlags,
                new TJConnectListener()
                {
                    @Override
                    public void onConnectSuccess()
                    {
                        Log.w(TAG, "onConnectSuccess");
                    }

                    @Override
                    public void onConnectFailure()
                    {
                        Log.w(TAG, "onConnectFail");
                    }
                });
    }

    /**
     * Shows the content at once when it is already ready; otherwise checkPlacement has requested
     * it and onContentReady shows it later.
     */
    private static void showContent(String placement)
    {
        checkPlacement(placement, true);
        TJPlacement tjPlacement = tjPlacements.get(placement);
        if (tjPlacement.isContentReady())
            tjPlacement.showContent();
    }
}
