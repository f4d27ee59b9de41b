/*
 * Stand-in for Google's AdWords conversion tracking SDK (not served by the project's registries):
 * logs each report under the tag "AdWordsConversionReporter".
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        Log.d("AdWordsConversionReporter", "reportWithConversionId: " + conversionId + " " + label + " " + value + " " + isRepeatable);
    }
}
