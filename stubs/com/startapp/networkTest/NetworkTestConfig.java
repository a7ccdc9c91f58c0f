// Stand-in for the StartApp SDK's network-test settings (com.startapp:inapp-sdk 4.x), which are
// not served here. The web API URL comes from the system property "networktest.webapi.url", so
// runs point it at this machine.
package com.startapp.networkTest;

public class NetworkTestConfig {

    public static NetworkTestConfig instance;

    public static NetworkTestConfig getInstance() {
        if (instance == null) {
            instance = new NetworkTestConfig();
        }
        return instance;
    }

    public String getWebApiUrl() {
        return System.getProperty("networktest.webapi.url", "");
    }
}
