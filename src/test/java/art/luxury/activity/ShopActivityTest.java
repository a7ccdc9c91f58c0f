/*
 * Runs the materials shop against a local HTTP server that starts before each test and stops after
 * it. The server returns the PACKS catalogue at /packs.json, a 404 for /missing/, an encrypted zip
 * for any other path ending in "/", and a small picture for everything else. Its address is stored
 * as base_url in the "shop" preferences before an activity opens. Tests open the shop with a
 * request code, tap rows and preview pages, and use waitFor to poll for work done on other
 * threads. An ad loader shadow lets one test choose which ad requests succeed.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.helper.FragmentFinder;
import app.effect.ui.PreviewFragment;
import app.sticker.shop.StickerShopFragment;
import com.sun.net.httpserver.HttpServer;
import download.DownloadHelper;
import luxury.art.effect.snapchat.R;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** The materials shop against a pack server on 127.0.0.1 that the test starts. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    /**
     * There are four packs: two stickers (the second marked premium), one frame and one
     * background. Each folder ends in "/", so fetching it returns the zip; each cover fetch
     * returns the picture.
     */
    static final String PACKS = "[{\"name\":\"cats\",\"title\":\"Cats\",\"tags\":[\"sticker\"],\"cover\":\"cats.png\",\"folder\":\"cats/\",\"count\":2},"
            + "{\"name\":\"gold\",\"title\":\"Gold\",\"tags\":[\"sticker\"],\"cover\":\"gold.png\",\"folder\":\"gold/\",\"count\":2,\"premium\":true},"
            + "{\"name\":\"wood\",\"title\":\"Wood\",\"tags\":[\"frame\"],\"cover\":\"wood.png\",\"folder\":\"wood/\",\"count\":2},"
            + "{\"name\":\"sky\",\"title\":\"Sky\",\"tags\":[\"background\"],\"cover\":\"sky.png\",\"folder\":\"sky/\",\"count\":2}]";
    HttpServer server;
    String baseUrl;
    /**
     * The application context, whose preferences and files dir the activity shares.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // A pack is a zip, under the app's archive key, of its pictures 1.png and 2.png.
        File dir = Files.createTempDirectory("pack").toFile();
        // Four bytes are enough, since the tests only check that the unpacked files exist.
        File png = new File(dir, "1.png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Files.copy(png.toPath(), new File(dir, "2.png").toPath());
        ZipParameters parameters = new ZipParameters();
        // Standard zip encryption with the archive key, so unpacking only succeeds with the same
        // key.
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        ZipFile zip = new ZipFile(new File(dir, "pack.zip"), "KEY_PLACEHOLDER".toCharArray());
        zip.addFiles(List.of(png, new File(dir, "2.png")), parameters);
        byte[] archive = Files.readAllBytes(zip.getFile().toPath());

        // Port 0 lets the system choose a free port, which is read back when baseUrl is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Exact paths are matched first, then any path ending in "/". So "/missing/" gets a
            // 404 even though it ends in "/".
            byte[] body = path.equals("/packs.json") ? PACKS.getBytes()
                    : path.equals("/missing/") ? null : path.endsWith("/") ? archive : Files.readAllBytes(png.toPath());
            // A length of -1 tells HttpServer there is no body, which suits the 404 case.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // commit writes synchronously, so the address is in place before any activity reads it.
        context.getSharedPreferences("shop", Context.MODE_PRIVATE).edit().putString("base_url", baseUrl).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    ShopActivity open(int request) {
        Intent intent = new Intent(context, ShopActivity.class).putExtra("request", request);
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class, intent).setup();
        // Lets the catalogue load and the first layout finish before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper 20 ms and sleeps 20 ms of real time, for at most 500
        // rounds (about 10 s of real waiting). The final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // should only ask for visible positions.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the action button of the preview's page. */
    static void tapPreviewAction(Activity activity, int position) {
        // Preview pages are found by the tag "preview" followed by their position.
        View page = activity.findViewById(R.id.vpg_preview_img).findViewWithTag("preview" + position);
        page.findViewById(R.id.ll_full_screen_navigation_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachRequestOpensItsCategory() {
        // Each case holds a request code, the tag it should select, and the title of the first
        // row. For example, 2312 selects "frame", which leaves Wood first.
        String[][] cases = {{"2311", "sticker", "Cats"}, {"2312", "frame", "Wood"}, {"2313", "background", "Sky"}};
        for (String[] c : cases) {
            ShopActivity activity = open(Integer.parseInt(c[0]));
            // Null means the activity shows no support action bar.
            assertEquals(null, activity.getSupportActionBar()); // the shop's own header only
            StickerShopFragment shop = FragmentFinder.findShopFragment(activity);
            assertEquals(List.of(c[1]), shop.topicAdapter.selectedTags);
            android.widget.TextView title = row(activity, R.id.rcvShopMaterial, 0).findViewById(R.id.txtPackTitle);
            assertEquals(c[2], title.getText().toString());
            // Every pack left after filtering must carry the requested tag.
            for (int i = 0; i < shop.stickerAdapter.filtered.size(); i++) {
                assertTrue(shop.stickerAdapter.filtered.get(i).getTags().contains(c[1]));
            }
        }
    }

    @Test
    public void freePackIsDownloadedUnpackedAndReturnedToTheCaller() throws Exception {
        ShopActivity activity = open(2311);
        // Row 0 under "sticker" is Cats, the free pack.
        row(activity, R.id.rcvShopMaterial, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without ads the free pack downloads from the fifth tap on.
        for (int i = 0; i < 5; i++) tapPreviewAction(activity, 0);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("cats", result.getStringExtra("is_use_sticker"));
        assertTrue(result.getBooleanExtra("is_download_completed", false));
        // A pack unpacks into files/s/<name>, with its two pictures and a cats.dat file beside
        // them.
        File pack = new File(context.getFilesDir(), "s/cats");
        assertTrue(new File(pack, "1.png").isFile());
        assertTrue(new File(pack, "2.png").isFile());
        assertTrue(new File(pack, "cats.dat").isFile());
    }

    @Test
    public void premiumPackOpensThePremiumDialogAndStaysLocked() {
        ShopActivity activity = open(2311);
        // Row 1 under "sticker" is Gold, the premium pack.
        row(activity, R.id.rcvShopMaterial, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapPreviewAction(activity, 1);

        assertNotNull(FragmentFinder.findPremiumFragment(activity));
        // The premium pack's folder is never created, so nothing was downloaded.
        assertFalse(new File(context.getFilesDir(), "s/gold").exists());
        // Back closes the dialog first and keeps the preview.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, FragmentFinder.findPremiumFragment(activity));
        PreviewFragment preview = FragmentFinder.findPreviewFragment(activity);
        assertTrue(preview != null && preview.isAdded());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedDownloadReportsFailureAndIsNotCountedAsDownloaded() throws Exception {
        ShopActivity activity = open(2311);
        AtomicBoolean failed = new AtomicBoolean();
        // The cover URL resolves to the picture, but the missing/ archive URL gets a 404, which
        // drives the error path.
        new DownloadHelper(activity).download(activity, baseUrl + "cats.png", baseUrl + "missing/", "Cats", "cats",
                new DownloadHelper.DownloadCallback() {
                    public void onComplete() {
                    }

                    public void onError() {
                        failed.set(true);
                    }

                    public void onMissingFiles(List<String> files) {
                    }
                }, context.getFilesDir() + "/s/");
        waitFor(failed::get);
        assertEquals(context.getString(R.string.download_failure), ShadowToast.getTextOfLatestToast());
        // The failed pack must not appear among the downloaded stickers.
        assertTrue(FragmentFinder.findShopFragment(activity).getDownloadedStickers().isEmpty());
    }

    /** Ad requests answered on the main thread: the first brings an ad, the others fail. */
    @Implements(adkit.core.base.module.ads.AdLoader.class)
    public static class FirstAdOnly {
        /**
         * Counts load calls across the test; it is reset before the shop opens.
         */
        static int requests;

        @Implementation
        protected static void load(Context context, adkit.core.base.nativead.loader.AdLoadCallback callback) {
            // The request's order is decided when load is called, not when its callback runs.
            boolean first = requests++ == 0;
            // The callback is posted to the main looper, so it arrives after load returns rather
            // than inside the call.
            new android.os.Handler(Looper.getMainLooper()).post(() -> {
                if (first) callback.onAdLoaded("ad");
                else callback.onAdFailed();
            });
        }
    }

    @Test
    @Config(shadows = FirstAdOnly.class, instrumentedPackages = "adkit.core.base.module.ads")
    public void adLoadedBeforeTheLastRequestFailsReachesTheList() {
        // twelve packs make two pages, so two ad requests; the second, the last to complete, fails
        StringBuilder packs = new StringBuilder("[");
        for (int i = 0; i < 12; i++) {
            packs.append(i == 0 ? "" : ",").append("{\"name\":\"p").append(i).append("\",\"title\":\"P").append(i)
                    .append("\",\"tags\":[\"sticker\"],\"cover\":\"p.png\",\"folder\":\"p/\",\"count\":2}");
        }
        byte[] body = packs.append("]").toString().getBytes();
        // The longer "/many/" context takes priority over "/" for paths under it, so the catalogue
        // comes from here.
        server.createContext("/many/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Points the shop at /many/, so its catalogue request reaches the twelve-pack body.
        context.getSharedPreferences("shop", Context.MODE_PRIVATE).edit().putString("base_url", baseUrl + "many/").commit();
        FirstAdOnly.requests = 0;

        StickerShopFragment shop = FragmentFinder.findShopFragment(open(0));

        // Two pages mean two ad requests: the first brings an ad, the second fails.
        assertEquals(2, FirstAdOnly.requests);
        // The ad from the first request stays in the list even though the last request failed.
        assertEquals(1, shop.stickerAdapter.adCount);
        assertEquals(1, shop.stickerAdapter.items.stream().filter(item -> item instanceof app.main.ads.AdStickerItem).count());
    }
}
