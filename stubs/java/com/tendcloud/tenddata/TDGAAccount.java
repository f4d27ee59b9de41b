/*
 * Stand-in for the TalkingData game analytics SDK's account (not served by any registry): setAccount
 * answers an account whose setters log under the tag "TalkingData".
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    public enum AccountType { ANONYMOUS, REGISTERED }

    public enum Gender { UNKNOWN, MALE, FEMALE }

    private final String id;

    private TDGAAccount(String id) { this.id = id; }

    public static TDGAAccount setAccount(String id) {
        Log.d(TalkingDataGA.TAG, "setAccount: " + id);
        return new TDGAAccount(id);
    }

    public void setAccountType(AccountType type) { Log.d(TalkingDataGA.TAG, "setAccountType: " + id + " " + type); }

    public void setAccountName(String name) { Log.d(TalkingDataGA.TAG, "setAccountName: " + id + " " + name); }

    public void setLevel(int level) { Log.d(TalkingDataGA.TAG, "setLevel: " + id + " " + level); }

    public void setGender(Gender gender) { Log.d(TalkingDataGA.TAG, "setGender: " + id + " " + gender); }
}
