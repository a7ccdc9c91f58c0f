/*
 * Exercises AdConfig.applyConfig on a two-entry JSON array: a common block, then a block keyed by
 * the package name. The tests check the update code it returns, the banner id it saves in the app
 * preferences, and the ad order it stores through Prefs. The second test serves the same JSON over
 * local HTTP and checks that PrefetchTask.run applies it.
 */
package app.ads.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.editor.util.Prefs;
import app.share.SharePreloader;

import base.app.lib.common.config.Constant;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import lib.core.data.PrefetchTask;
import lib.core.remote.RemoteConfig;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    private static final String PKG = "luxury.art.effect.snapchat";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(Constant.APP_PREFS, Context.MODE_PRIVATE);

    /**
     * applyConfig changes a shared ad order, so it is reset after each test to keep the next one
     * independent.
     */
    @After
    public void restoreAdOrder() {
        SharePreloader.setDefaultAdTypes();
    }

    /**
     * Builds the config with a package banner id of "banner-<status>" and a package ads list of
     * am, sa, fb. The banner id shows which call's values were saved.
     */
    private static String config(int status, int versionCode, boolean disableStartApp) {
        return "[{\"common\":{\"ads_list\":[\"fb\"],\"disable_sa\":false}},{\"" + PKG + "\":{\"status\":" + status
                + ",\"version_code\":" + versionCode + ",\"am_ba\":\"banner-" + status + "\",\"sa_id\":\"sa-1\""
                + ",\"disable_sa\":" + disableStartApp + ",\"ads_list\":[\"am\",\"sa\",\"fb\"]}}]";
    }

    @Test
    public void updateFlagFollowsStatusAndVersionAndARequiredUpdateStopsBeforeStoring() throws Exception {
        // Status 1 with version 5 above the installed 4 gives 1. disable_sa true drops "sa",
        // leaving [am, fb].
        assertEquals(1, AdConfig.applyConfig(context, new JSONArray(config(1, 5, true)), PKG, 4));
        assertEquals("banner-1", prefs.getString("am_ba", null));
        assertEquals(Arrays.asList("am", "fb"), Prefs.getInstance().getAdTypeList());

        // A version equal to the installed one gives 0, even with status 1.
        assertEquals(0, AdConfig.applyConfig(context, new JSONArray(config(1, 4, false)), PKG, 4));

        // Status 2 gives 2. The banner id stays "banner-1", which shows this call returned before
        // saving anything.
        assertEquals(2, AdConfig.applyConfig(context, new JSONArray(config(2, 5, false)), PKG, 4));
        assertEquals("banner-1", prefs.getString("am_ba", null));
        Intent update = null;
        // The loop keeps the last broadcast whose update_app extra is 2. The test expects that
        // broadcast to carry a status extra of 1.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getIntExtra("update_app", 0) == 2) update = intent;
        }
        assertEquals(1, update.getIntExtra("status", 0));
    }

    @Test
    public void prefetchAppliesTheConfigurationServedAtTheRemoteBaseUrl() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads/config.json", exchange -> {
            byte[] body = config(0, 9, false).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String baseUrl = RemoteConfig.baseUrl;
        // The file name is not given here, so the test relies on PrefetchTask requesting
        // config.json under the base URL.
        RemoteConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ads/";
        try {
            PrefetchTask.run(context);
        } finally {
            // The base URL is static, so it is restored even if the fetch throws.
            RemoteConfig.baseUrl = baseUrl;
            server.stop(0);
        }
        // Status 0 with version 9 stores "banner-0". disable_sa false keeps all three ad types.
        // The asserts follow run directly, so they rely on the config being applied by the time it
        // returns.
        assertEquals("banner-0", prefs.getString("am_ba", null));
        assertEquals(Arrays.asList("am", "sa", "fb"), Prefs.getInstance().getAdTypeList());
    }
}
