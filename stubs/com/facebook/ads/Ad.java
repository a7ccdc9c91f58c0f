// Stand-in for Facebook's Audience Network SDK (audience-network-sdk 5.x), which is not served
// here: any ad of the SDK.
package com.facebook.ads;

public interface Ad {
}
