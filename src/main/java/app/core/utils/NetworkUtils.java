package app.core.utils;

import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    /**
     * Ads need a network: true when some interface other than loopback is up.
     */
    public static boolean shouldShowAds() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && !networkInterface.isLoopback()) return true;
            }
        } catch (Exception e) {
            // no interface list: treated as offline
        }
        return false;
    }

    public static boolean isConnected() {
        return shouldShowAds();
    }
}
