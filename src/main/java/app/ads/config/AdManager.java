package app.ads.config;

import android.content.Context;

import app.photo.frame.core.drawing.debug.Logger;
import g.g.a.a.a;
import g.g.a.a.c_2;
import g.g.a.a.l_2;

/**
 * Keeps one shared client for ad requests.
 */
public class AdManager {

    public static a client = new a();

    public static void enable(Context context) {
        client.c(context, true);
    }


    public static void loadAd(Context context, String adNetwork, l_2 request, c_2 listener) {
        // The client is rebuilt if it was cleared. A null context makes the request do nothing.
        if (client == null) {
            client = new a();
            Logger.log("null client");
        }
        if (context != null) client.g(context, adNetwork, request, listener);
    }
}
