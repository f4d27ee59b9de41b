/*
 * Passes one native message to a fixed sequence of parsers, stops at the first parser that claims
 * it, and logs whether any parser did.
 */
package com.renmetra.targeted;

import android.util.Log;

import com.renmetra.shared.FacebookPageBridge;
import com.renmetra.shared.FinishGameActivityMessageParser;
import com.renmetra.shared.JniBridgeParameter;
import com.renmetra.shared.LocalNotificationSetter;
import com.renmetra.shared.ShowWebViewMessageParser;

public class UiMessageHandler
{
    private static final String TAG = "UiMessageHandler";

    /**
     * Order matters: || skips the later parsers after a true result, so a parser placed earlier
     * wins any opr that more than one parser would claim. A false result in the log means no
     * parser accepted the message.
     */
    public static void handle(JniBridgeParameter messageParameter)
    {
        // Each parser is tried in turn until one accepts the message.
        boolean parsingResult;
        parsingResult = FinishGameActivityMessageParser.parse(messageParameter);
        parsingResult = parsingResult || ShowWebViewMessageParser.parse(messageParameter);
        parsingResult = parsingResult || LocalNotificationSetter.parse(messageParameter);
        parsingResult = parsingResult || GooglePlayBilling.parse(messageParameter);
        parsingResult = parsingResult || TapjoyBridge.parse(messageParameter);

        parsingResult = parsingResult || Analytics.parse(messageParameter);

        parsingResult = parsingResult || FacebookPageBridge.parse(messageParameter);

        Log.e(TAG, "handle parsingResult: " + parsingResult);
    }
}
