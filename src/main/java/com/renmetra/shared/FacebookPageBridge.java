/*
 * Handles one bridge message. When its opr matches, it opens a Facebook page with an ACTION_VIEW
 * intent started from the current game activity, and whether the Facebook package is installed
 * decides between the app link and the web url.
 */
package com.renmetra.shared;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * FacebookPageBridge
 * {"opr":"open_facebook_page","pageId":"…","url":"…"}: opens the page in the Facebook app when it is
 * installed, else the url in the browser
 */
public class FacebookPageBridge {

    private static final String OPR_OPEN_FACEBOOK_PAGE = "open_facebook_page";
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";

    static public boolean parse(JniBridgeParameter messageParameter) {

        // A missing opr reads as "", so equals never sees null; returning false means nothing was
        // done.
        if (!messageParameter.getStringForKey("opr", "").equals(OPR_OPEN_FACEBOOK_PAGE)) {
            return false;
        }
        Cocos2dxActivity activity = GlobalVariables.currentGameActivity;
        String uri;
        try {
            activity.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE_NAME, 0);
            uri = "fb://page/" + messageParameter.getStringForKey("pageId");
        } catch (PackageManager.NameNotFoundException ex) {
            uri = messageParameter.getStringForKey("url");
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        return true;
    }
}
