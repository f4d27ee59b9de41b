/*
 * Fixed settings for this distribution: the launch page layout, the channel name, keys and
 * identifiers for analytics, ads, messaging and Tapjoy, memory limits and an orientation flag.
 */
package com.renmetra.targeted;

import com.renmetra.doomsday.global.R;

public class TargetConfig
{
    public static final int LAUNCH_PAGE_LAYOUT_RES_ID = R.layout.launchpage;

    public static final String DISTRIBUTION_CHANNEL = "Global";
    public static final String TALKING_DATA_APP_KEY = "YOUR_TALKING_DATA_APP_KEY";
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    public static final String ADWORDS_CONVERSION_ID = "YOUR_ADWORDS_CONVERSION_ID"; // Google Ads 中转化追踪页面中的 Conversion ID
    public static final String ADWORDS_CONVERSION_LABEL = "YOUR_ADWORDS_CONVERSION_LABEL"; // Google Ads 中转化追踪页面中的 Conversion Label
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID"; // GCM(Google Cloud Messaging) Sender ID
    /**
     * Read by TapjoyBridge.connectToTapjoy when connecting the SDK.
     */
    public static final String TAPJOY_SDK_KEY = "YOUR_TAPJOY_SDK_KEY";

    public static final int MIN_AVAILABLE_MEMORY = 96;
    public static final int MIN_TOTAL_MEMORY = 768;

    public static final boolean ACTIVITY_IS_LANDSCAPE_ORIENTATION_AND_ROTATABLE = false;
}
