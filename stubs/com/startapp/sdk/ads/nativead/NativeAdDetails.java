// Stand-in for the StartApp SDK (com.startapp:inapp-sdk 4.x): one loaded native ad. The stand-in
// loader never makes one.
package com.startapp.sdk.ads.nativead;

import android.view.View;

public interface NativeAdDetails {
    String getTitle();

    String getDescription();

    String getImageUrl();

    String getSecondaryImageUrl();

    boolean isApp();

    void registerViewForInteraction(View view);
}
