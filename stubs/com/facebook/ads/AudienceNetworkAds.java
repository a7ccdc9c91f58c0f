// Stand-in for Facebook's Audience Network SDK (audience-network-sdk 5.x): start-up of the SDK,
// which has nothing to set up here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
