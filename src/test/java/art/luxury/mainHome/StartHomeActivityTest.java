/*
 * Robolectric tests for the home screen and the screens it hands off to. Each test builds the
 * home, clicks an entry and answers the started request through the shadow activity. answer either
 * acts as the camera, writing an EXIF-rotated JPEG to the output Uri, or as a picker returning a
 * file Uri, and hands back the screen intent that follows. The assertions pin each entry's request
 * code, its target activity and the extras passed on, including the orientation read from EXIF.
 * FileProvider's static cache of roots is cleared before each test because every test gets new
 * storage directories.
 */
package art.luxury.mainHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.ads.ui.NativeAdFragment;

import art.luxury.activity.CutActivity;
import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.ListPhotoActivity;
import art.luxury.activity.SlimBodyActivity;
import art.luxury.activity.SplashActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import androidx.core.content.FileProvider;

import luxury.art.effect.snapchat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartHomeActivityTest {

    /** FileProvider keeps the roots of its first use; each test has storage of its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static map, so reflection is the only way to empty it between tests.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void splashOpensTheHomeWithItsButtonsPolicyAndDoubleBackExit() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the main looper 2 s ahead runs the splash's delayed hand-off, after which the
        // splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        assertEquals(null, splash.getSupportActionBar()); // the screens' own headers only
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartHomeActivity.class.getName(), next.getComponent().getClassName());

        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class, next).setup().get();
        assertEquals(null, home.getSupportActionBar());
        assertEquals("Effect Snapchat", ((TextView) home.findViewById(R.id.txtStickerButton)).getText().toString());
        for (int id : new int[]{R.id.btnCamera, R.id.btnAlbum, R.id.btnPolicy, R.id.btnFrame}) {
            assertTrue(home.findViewById(id).hasOnClickListeners());
        }
        // While online, the ad card's container holds a NativeAdFragment.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.containerMyAdsApp) instanceof NativeAdFragment);

        home.findViewById(R.id.btnPolicy).performClick();
        WebView policy = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.webview);
        assertEquals("https://policy.example/Privacy.html", shadowOf(policy).getLastLoadedUrl());

        // The first back only shows a toast and keeps the screen; the second back finishes it.
        home.onBackPressed();
        assertEquals(home.getString(R.string.please_click_back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineHomeShowsTheOfflineViewInsteadOfTheAdCard() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the home treat the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();

        assertEquals(View.VISIBLE, home.findViewById(R.id.imv_home4_no_network).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.containerMyAdsApp).getVisibility());
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.containerMyAdsApp));
        home.findViewById(R.id.btnPolicy).performClick();
        // Offline, the policy button shows a connection-error toast instead of the policy dialog.
        assertEquals(home.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editMoreOpensTheEditorOnTheSavedImage() throws Exception {
        File saved = File.createTempFile("saved", ".jpg");
        // With editMore set, the home forwards straight to the editor on the given path instead of
        // waiting for a click.
        Intent intent = new Intent().putExtra("editMore", true).putExtra("imagePath", saved.getPath());
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class, intent).setup().get();

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(saved.getPath(), editor.getStringExtra("selectedImagePath"));
        // Only checked to be positive, since the size depends on the display.
        assertTrue(editor.getIntExtra("MAX_SIZE", 0) > 0);
    }

    @Test
    public void photosButtonOpensTheDevicePhotoList() {
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        home.findViewById(R.id.btnPhotos).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ListPhotoActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra("KEY_CHOOSE", 0));
    }

    private static final String READ_IMAGES = "android.permission.READ_MEDIA_IMAGES";

    /** A small JPEG with the given EXIF orientation. */
    private static File jpeg(int orientation) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        // ImageIO writes the 4x2 JPEG on the JVM; ExifInterface then adds the orientation tag, and
        // saveAttributes rewrites the file with it.
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /**
     * Answers the home's pending request (asserted to be requestCode): the camera writes a photo
     * turned 90 degrees through its output Uri, the picker hands back one turned 270; returns the
     * screen that opens.
     */
    private static Intent answer(StartHomeActivity home, int requestCode) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        Intent data = null;
        // The camera's result carries no data, since the photo arrives through the EXTRA_OUTPUT
        // Uri; so data stays null on this path.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
                Files.copy(jpeg(ExifInterface.ORIENTATION_ROTATE_90).toPath(), out);
            }
        } else {
            // The two paths use different orientations (90 for the camera, 270 for the picker), so
            // the editor's orientation extra shows which file was read.
            data = new Intent().setData(Uri.fromFile(jpeg(ExifInterface.ORIENTATION_ROTATE_270)));
        }
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, data);
        // The screen the home starts in reaction to the result.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void pickedImageAndCameraCaptureOpenTheEditorOnThemWithTheirRotation() throws Exception {
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        home.findViewById(R.id.btnFrame).performClick();
        // The first click asks for the image permission; the test grants it and delivers the
        // result itself, and only then does the picker request appear.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(READ_IMAGES, asked.requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(READ_IMAGES);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent editor = answer(home, 100);
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        File picked = new File(editor.getStringExtra("selectedImagePath"));
        // The picked image is copied into the cache directory rather than used at its Uri.
        assertEquals(home.getCacheDir(), picked.getParentFile());
        assertTrue(picked.length() > 0);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, editor.getIntExtra("orientationImage", 0));

        home.findViewById(R.id.btnCamera).performClick();
        editor = answer(home, 509);
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The camera always writes to a fixed name in the files directory, which the editor then
        // receives.
        assertEquals(new File(home.getFilesDir(), "tmppic141218.jpg").getPath(), editor.getStringExtra("selectedImagePath"));
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, editor.getIntExtra("orientationImage", 0));
    }

    @Test
    public void deniedPermissionOpensNothing() {
        for (int button : new int[]{R.id.btnFrame, R.id.btnCamera}) {
            // A new home for each button so the requests of one run cannot be mistaken for the
            // other's.
            StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
            home.findViewById(button).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
            home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            // The permission request is the last thing started: no picker, camera or editor after it.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void eachOtherEntryAsksItsRequestAndItsResultOpensItsScreen() throws Exception {
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        // Granted up front, so each click goes straight to its picker or camera request.
        shadowOf(home.getApplication()).grantPermissions(READ_IMAGES);
        home.findViewById(R.id.btnShop).performClick();
        Intent shop = answer(home, 101);
        assertEquals(FrameEditorActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(shop.getBooleanExtra("shop", false));
        home.findViewById(R.id.btnBackground).performClick();
        Intent background = answer(home, 105);
        assertEquals(FrameEditorActivity.class.getName(), background.getComponent().getClassName());
        assertTrue(background.getBooleanExtra("openOverlay", false));
        home.findViewById(R.id.btnBody).performClick();
        Intent body = answer(home, 104);
        assertEquals(SlimBodyActivity.class.getName(), body.getComponent().getClassName());
        assertTrue(body.getBooleanExtra("HairColor", false));

        // Each row holds a button id, its expected request code and the expected value of the
        // "from" extra.
        int[][] cuts = {{R.id.btnCut, 103, -3}, {R.id.btnCutPhoto, 106, -6}, {R.id.btnCameraCut, 510, -3}, {R.id.btnCameraCutPhoto, 511, -6}};
        for (int[] cut : cuts) {
            home.findViewById(cut[0]).performClick();
            Intent intent = answer(home, cut[1]);
            assertEquals(CutActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(cut[2], intent.getIntExtra("from", 0));
        }
    }
}
