// Stand-in for the StartApp SDK (com.startapp:inapp-sdk 4.x): start-up of the SDK, which has
// nothing to set up here.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
