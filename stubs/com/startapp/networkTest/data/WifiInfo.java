// Stand-in for the StartApp SDK's network-test data (com.startapp:inapp-sdk 4.x): the Wi-Fi
// network a lookup was made on.
package com.startapp.networkTest.data;

public class WifiInfo {
    public String WifiBSSID_Full = "";
}
