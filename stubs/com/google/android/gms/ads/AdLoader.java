// Stand-in for Google Mobile Ads (play-services-ads 19.x): the native-ad loader, which loads no ad
// and reports "no fill" to its listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    public AdListener adListener;

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {
        public AdLoader adLoader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            adLoader.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return adLoader;
        }
    }
}
