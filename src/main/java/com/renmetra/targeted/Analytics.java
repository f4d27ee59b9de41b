/*
 * Routes analytics messages from the native bridge to several SDKs. parse reads the "opr" key of a
 * JniBridgeParameter and dispatches to a user-property setter or to trackEvent, returning false
 * for an unknown or missing operation. setUserId must run before the name, level and gender
 * setters for TalkingData to receive them, because those setters only touch the account that
 * setUserId caches in currentTdAccount. trackEvent picks one of three fan-out methods by which
 * parameters are non-empty, and each sends the event to Flurry, Tapjoy, TalkingData, Firebase and
 * Facebook. The Firebase and Facebook loggers are static fields set by
 * GameActivityEventHandler.onCreate, so tracking needs that call first.
 */
package com.renmetra.targeted;

import android.os.Bundle;
import android.util.Log;

import com.renmetra.shared.JniBridgeParameter;
import com.flurry.android.FlurryAgent;
import com.tapjoy.Tapjoy;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;

public final class Analytics {
    private static final String OPR_ANALYTICS_SET_USER_GENDER = "analytics_set_user_gender";
    private static final String OPR_ANALYTICS_SET_USER_ID = "analytics_set_user_id";
    private static final String OPR_ANALYTICS_SET_USER_LEVEL = "analytics_set_user_level";
    private static final String OPR_ANALYTICS_SET_USER_NAME = "analytics_set_user_name";
    private static final String OPR_ANALYTICS_TRACK_EVENT = "analytics_track_event";
    private static final String TAG = "Analytics";
    /**
     * Caches one TalkingData account per user id, so a repeated id reuses the account already
     * typed REGISTERED. Entries are never removed.
     */
    static private HashMap<String, TDGAAccount> tdAccounts = new HashMap<String, TDGAAccount>();
    /**
     * The account that setUserId last selected. It is null until then, and while it is null the
     * name, level and gender setters skip TalkingData.
     */
    static private TDGAAccount currentTdAccount = null;

    public static boolean parse(JniBridgeParameter messageParameter) {
        boolean bRet = true;
        // A missing "opr" defaults to the empty string, which matches no branch and yields false.
        String opr = messageParameter.getStringForKey("opr", "");
        if (opr.equals(OPR_ANALYTICS_SET_USER_ID)) {
            Analytics.setUserId(messageParameter.getStringForKey("userId"));
        } else if (opr.equals(OPR_ANALYTICS_SET_USER_NAME)) {
            Analytics.setUserName(messageParameter.getStringForKey("userName"));
        } else if (opr.equals(OPR_ANALYTICS_SET_USER_LEVEL)) {
            Analytics.setUserLevel(messageParameter.getIntForKey("userLevel"));
        } else if (opr.equals(OPR_ANALYTICS_SET_USER_GENDER)) {
            Analytics.setUserGender(messageParameter.getBooleanForKey("userGender"));
        } else if (opr.equals(OPR_ANALYTICS_TRACK_EVENT)) {
            Analytics.trackEvent(messageParameter.getStringForKey("event"), messageParameter.getStringForKey("parameter1"), messageParameter.getStringForKey("parameter2"));
        } else {
            bRet = false;
        }
        return bRet;
    }

    private static void setUserId(String userId) {
        Log.d(TAG, "setUserId: " + userId);
        FlurryAgent.setUserId(userId);
        Tapjoy.setUserID(userId);
        // An account is created and marked REGISTERED only the first time an id is seen. A
        // repeated id is set as the service's account again and reuses the cached account.
        if (!tdAccounts.containsKey(userId)) {
            TDGAAccount tdAccount = TDGAAccount.setAccount(userId);
            tdAccount.setAccountType(TDGAAccount.AccountType.REGISTERED);
            tdAccounts.put(userId, tdAccount);
        } else {
            TDGAAccount.setAccount(userId);
        }
        // Read back from the map so that both branches leave currentTdAccount on the cached
        // account for userId.
        currentTdAccount = tdAccounts.get(userId);
    }

    private static void setUserName(String userName) {
        Log.d(TAG, "setUserName: " + userName);
        if (currentTdAccount != null) {
            currentTdAccount.setAccountName(userName);
        }
    }

    private static void setUserLevel(int userLevel) {
        Log.d(TAG, "setUserLevel: " + userLevel);
        Tapjoy.setUserLevel(userLevel);
        if (currentTdAccount != null) {
            currentTdAccount.setLevel(userLevel);
        }
    }

    private static void setUserGender(boolean isMale) {
        Log.d(TAG, "setUserGender: " + isMale);
        // Flurry takes a byte code: true maps to 1 and MALE, false to 0 and FEMALE.
        if (isMale) {
            FlurryAgent.setGender((byte) 1);
            if (currentTdAccount != null) {
                currentTdAccount.setGender(TDGAAccount.Gender.MALE);
            }
        } else {
            FlurryAgent.setGender((byte) 0);
            if (currentTdAccount != null) {
                currentTdAccount.setGender(TDGAAccount.Gender.FEMALE);
            }
        }
    }

    public static void trackEvent(String event, String parameter1, String parameter2) {
        Log.d(TAG, "logEvent: " + event);
        // A null or empty event name is dropped before any SDK is called. It is still logged
        // above.
        if (event == null || event.equals("")) {
            return;
        }
        boolean parameter1IsNullOrEmpty = false;
        if (parameter1 == null || parameter1.equals("")) {
            parameter1IsNullOrEmpty = true;
        }
        boolean parameter2IsNullOrEmpty = false;
        if (parameter2 == null || parameter2.equals("")) {
            parameter2IsNullOrEmpty = true;
        }
        // Only the first parameter decides the single case. For example ("e", "", "b") falls to
        // the two-parameter path and sends an empty Parameter1 with Parameter2 "b".
        if (parameter1IsNullOrEmpty && parameter2IsNullOrEmpty) {
            Analytics.trackEventWithNoParameter(event);
        } else if (!parameter1IsNullOrEmpty && (parameter2IsNullOrEmpty)) {
            Analytics.trackEventWithSingleParameter(event, parameter1);
        } else {
            Analytics.trackEventWithTwoParameters(event, parameter1, parameter2);
        }
    }

    private static void trackEventWithNoParameter(String event) {
        FlurryAgent.logEvent(event);
        Tapjoy.trackEvent(event);

        TalkingDataGA.onEvent(event);

        // Throws NullPointerException if GameActivityEventHandler.onCreate has not yet set these
        // static loggers.
        GameActivityEventHandler.s_firebaseAnalytics.logEvent(event, new Bundle());
        GameActivityEventHandler.s_facebookAppEventsLogger.logEvent(event);
    }

    private static void trackEventWithSingleParameter(String event, String parameter) {
        // The same key "Parameter1" is used in the map for Flurry and TalkingData and in the
        // Bundle for Firebase and Facebook, so the reports line up across services.
        HashMap<String, String> parameters = new HashMap<String, String>(0);
        parameters.put("Parameter1", parameter);

        FlurryAgent.logEvent(event, parameters);
        // Tapjoy gets the parameter as its first positional value, with a null category and a null
        // second value.
        Tapjoy.trackEvent(null, event, parameter, null);

        TalkingDataGA.onEvent(event, parameters);

        Bundle params = new Bundle();
        params.putString("Parameter1", parameter);
        GameActivityEventHandler.s_firebaseAnalytics.logEvent(event, params);
        GameActivityEventHandler.s_facebookAppEventsLogger.logEvent(event, params);
    }

    private static void trackEventWithTwoParameters(String event, String parameter1, String parameter2) {
        HashMap<String, String> parameters = new HashMap<String, String>(0);
        parameters.put("Parameter1", parameter1);
        parameters.put("Parameter2", parameter2);

        FlurryAgent.logEvent(event, parameters);
        Tapjoy.trackEvent(null, event, parameter1, parameter2);

        TalkingDataGA.onEvent(event, parameters);

        Bundle params = new Bundle();
        params.putString("Parameter1", parameter1);
        params.putString("Parameter2", parameter2);
        GameActivityEventHandler.s_firebaseAnalytics.logEvent(event, params);
        GameActivityEventHandler.s_facebookAppEventsLogger.logEvent(event, params);
    }
}
