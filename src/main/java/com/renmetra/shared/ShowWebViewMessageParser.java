/*
 * Forwards a show_web_view message's url, four placement numbers and clear-color flag to
 * WebViewActivity.show and returns true; any other message returns false.
 */
package com.renmetra.shared;

/**
 * ShowWebViewMessageParser
 * {"opr":"show_web_view","url":"…","centerX":50,"centerY":50,"width":80,"height":80,"isClearColor":true}
 */
public class ShowWebViewMessageParser {

    private static final String OPR_SHOW_WEB_VIEW = "show_web_view";

    static public boolean parse(JniBridgeParameter messageParameter) {

        if (!messageParameter.getStringForKey("opr", "").equals(OPR_SHOW_WEB_VIEW)) {
            return false;
        }
        // Missing numbers pass as 0, a missing flag as false and a missing url as null.
        WebViewActivity.show(messageParameter.getStringForKey("url"),
                messageParameter.getIntForKey("centerX"),
                messageParameter.getIntForKey("centerY"),
                messageParameter.getIntForKey("width"),
                messageParameter.getIntForKey("height"),
                messageParameter.getBooleanForKey("isClearColor"));
        return true;
    }
}
