// Stand-in for Google Mobile Ads (play-services-ads 19.x): start-up of the SDK, which has nothing
// to set up here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
