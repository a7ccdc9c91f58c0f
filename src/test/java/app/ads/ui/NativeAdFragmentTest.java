/*
 * Shows NativeAdFragment in a real activity and checks its ad card against house-ad lists served
 * at RemoteConfig.baseUrl. The loading runs off the main thread, so waitFor polls, idling the main
 * looper between checks. A local HttpServer serves the list, and the After method stops it.
 */
package app.ads.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import lib.core.remote.RemoteConfig;

import luxury.art.effect.snapchat.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdFragmentTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /**
     * commitNow attaches the fragment at once, so its views exist when the test reads them.
     */
    private static NativeAdFragment shown() {
        NativeAdFragment fragment = NativeAdFragment.newInstance();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 seconds in all. Each round idles the main looper so
     * callbacks posted from the background load get to run. The final assert fails if the
     * condition never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void cardIsHiddenWhenNoNetworkHasAnAdAndTheHouseAdsCannotBeReached() throws Exception {
        // No server is started at this address, so the house-ad fetch is expected to fail.
        RemoteConfig.baseUrl = "http://127.0.0.1:9/ads/";
        NativeAdFragment fragment = shown();
        waitFor(() -> fragment.adContainer.getVisibility() == View.GONE);
    }

    /** Serves the house-ad list at the remote config URL; the flag is set once it is answered. */
    private AtomicBoolean serveHouseAds(String json) throws Exception {
        AtomicBoolean answered = new AtomicBoolean();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The fragment is expected to request apps.json under the base URL.
        server.createContext("/ads/apps.json", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The flag is set only after the body is written, so a waiter knows the response has
            // been sent.
            answered.set(true);
        });
        server.start();
        RemoteConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ads/";
        return answered;
    }

    @Test
    public void cardStaysHiddenWhenTheHouseAdListIsEmpty() throws Exception {
        AtomicBoolean answered = serveHouseAds("{\"ads\":[]}");
        NativeAdFragment fragment = shown();
        waitFor(answered::get);
        // After the answer, the extra sleep and idle give the fragment time to handle an empty
        // list before visibility is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, fragment.adContainer.getVisibility());
    }

    @Test
    public void houseAdOfAnotherAppFillsTheCard() throws Exception {
        // The first ad's package differs from this app's only in letter case, and the test expects
        // it to be skipped in favour of the second ad.
        serveHouseAds("{\"ads\":[{\"packageName\":\"LUXURY.art.effect.snapchat\",\"title\":\"This app\"},"
                + "{\"packageName\":\"other.app\",\"title\":\"Other app\",\"description\":\"Try it\"}]}");

        NativeAdFragment fragment = shown();
        TextView headline = fragment.admobAdView.findViewById(R.id.ad_headline);
        waitFor(() -> "Other app".contentEquals(headline.getText()));
        assertEquals("Try it", ((TextView) fragment.admobAdView.findViewById(R.id.ad_body)).getText().toString());
        assertEquals(View.VISIBLE, fragment.adContainer.getVisibility());
        // The cover image must be shown as well as the card.
        assertEquals(View.VISIBLE, fragment.coverImageView.getVisibility());
    }
}
