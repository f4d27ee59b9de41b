/*
 * Finishes GlobalVariables.currentGameActivity and returns true when a bridge message's opr is
 * finish_game_activity; any other opr, or none, returns false and does nothing.
 */
package com.renmetra.shared;

/**
 * FinishGameActivityMessageParser
 * {"opr":"finish_game_activity"}: finishes the current game activity
 */
public class FinishGameActivityMessageParser {

    private static final String OPR_FINISH_GAME_ACTIVITY = "finish_game_activity";

    static public boolean parse(JniBridgeParameter messageParameter) {

        if (!messageParameter.getStringForKey("opr", "").equals(OPR_FINISH_GAME_ACTIVITY)) {
            return false;
        }
        GlobalVariables.currentGameActivity.finish();
        return true;
    }
}
