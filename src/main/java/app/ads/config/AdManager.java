/*
 * Wraps one static AsyncHttpClient shared by every caller, while instances only hold a Context.
 * get recreates the client if it has been set to null and skips the request when context is null.
 * cancelRequests cancels that context's requests, interrupting any already running.
 */
package app.ads.config;

import android.content.Context;

import app.photo.frame.core.drawing.debug.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class AdManager {

    public static AsyncHttpClient client = new AsyncHttpClient();

    public Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    /**
     * Makes the shared client ready before the first request.
     */
    public void initialize() {
        if (client == null) client = new AsyncHttpClient();
    }

    public static void cancelRequests(Context context) {
        client.cancelRequests(context, true);
    }


    public static void get(Context context, String url, RequestParams request, ResponseHandlerInterface responseHandler) {
        if (client == null) {
            client = new AsyncHttpClient();
            Logger.log("null client");
        }
        if (context != null) client.get(context, url, request, responseHandler);
    }
}
