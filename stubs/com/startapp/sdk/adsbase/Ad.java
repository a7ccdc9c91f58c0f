// Stand-in for the StartApp SDK (com.startapp:inapp-sdk 4.x), which is not served here: any ad of
// the SDK, with the reason it failed.
package com.startapp.sdk.adsbase;

public class Ad {

    public String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
