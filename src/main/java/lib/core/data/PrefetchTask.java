/*
 * Downloads config.json from the remote base URL into memory, parses it as a JSON array and passes
 * it, with the package name and version code, to AdConfig.applyConfig; a failure to read, to parse
 * or to look up the package is reported through AdConfig.sendFailure instead.
 */
package lib.core.data;

import android.content.Context;
import android.content.pm.PackageManager;

import app.ads.config.AdConfig;

import lib.core.remote.RemoteConfig;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the remote ad configuration and applies it. Runs on a worker thread.
 */
public class PrefetchTask {

    public static void run(Context context) {
        try {
            // The file name is appended directly, so the base URL has to end with its own
            // separator.
            HttpURLConnection connection = (HttpURLConnection) new URL(RemoteConfig.getBaseUrl() + "config.json").openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                // Runs once the stream is closed, also when reading throws.
                connection.disconnect();
            }
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            AdConfig.applyConfig(context, new JSONArray(body.toString("UTF-8")), context.getPackageName(), versionCode);
        } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
            AdConfig.sendFailure(context);
        }
    }
}
