// Stand-in for the StartApp SDK (com.startapp:inapp-sdk 4.x): ad load callbacks.
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
