// Stand-in for Facebook's Audience Network SDK (audience-network-sdk 5.x): native-ad callbacks.
package com.facebook.ads;

public interface NativeAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
