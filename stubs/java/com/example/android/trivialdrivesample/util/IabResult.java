/*
 * Stand-in for the TrivialDrive sample's IabResult (Google Play in-app billing helper): the outcome of one
 * billing operation, a success flag and a message.
 */
package com.example.android.trivialdrivesample.util;

public class IabResult {
    private final boolean mSuccess;
    private final String mMessage;

    public IabResult(boolean success, String message) {
        mSuccess = success;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public boolean isFailure() {
        return !mSuccess;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "IabResult: " + (mSuccess ? "success" : "failure") + " (" + mMessage + ")";
    }
}
