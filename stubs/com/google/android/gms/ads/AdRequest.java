// Stand-in for Google Mobile Ads (play-services-ads 19.x), which is not served here: a request
// carries nothing, since no ad is ever loaded.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
