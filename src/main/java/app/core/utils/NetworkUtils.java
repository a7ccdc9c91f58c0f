package app.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import art.luxury.mainHome.AppController;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Whether the device is online.
 */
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

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }
}
