/*
 * Exercises the share screen opened on a saved PNG. It covers the per-app share buttons, the toast
 * for a missing app, the system chooser, the zoom preview dialog, the wallpaper confirmation,
 * edit-more and the home menu item. shown builds the activity with the extras the gallery sends
 * and records the image, so assertSharesImage can check the content URI the activity shares. The
 * @Before method empties FileProvider's static root cache by reflection before each test.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import art.luxury.mainHome.StartHomeActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import luxury.art.effect.snapchat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveAndShareActivityTest {

    private File image;

    /** FileProvider keeps the roots of its first use; each test has storage of its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, so it needs setAccessible and is read with a null
        // receiver.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private SaveAndShareActivity shown(int fromAct) throws Exception {
        // Each test rewrites the same file name in its own storage, which gives a 30x20 picture.
        image = GalleryActivityTest.savePng("1700000000000.png", 30, 20);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .putExtra("KEY_CHOOSE", image.getPath())
                .putExtra("IsShow", true)
                .putExtra("fromAct", fromAct);
        // An explicit component in the app's own package, as if the activity had been started
        // normally.
        intent.setClassName("luxury.art.effect.snapchat", SaveAndShareActivity.class.getName());
        return Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
    }

    private static void install(SaveAndShareActivity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Robolectric's package manager reports a package only after it is installed this way.
        // Until then the share buttons treat the app as missing.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void assertSharesImage(Intent intent) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI under the app's provider authority shows the file is shared through
        // FileProvider, not as a raw file path. The path ends in the file's name.
        assertEquals("content", uri.getScheme());
        assertEquals("luxury.art.effect.snapchat.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(image.getName()));
    }

    @Test
    public void eachShareButtonSendsTheImageToItsApp() throws Exception {
        SaveAndShareActivity activity = shown(0);
        // packages, buttons and texts run in the same order: index i of each describes one share
        // button.
        String[] packages = {"com.facebook.katana", "com.facebook.orca", "com.whatsapp", "com.snapchat.android",
                "com.instagram.android", "com.twitter.android"};
        for (String p : packages) install(activity, p);
        Runnable[] buttons = {() -> activity.onFacebook(null), () -> activity.onMessenger(null),
                () -> activity.onWhatsapp(null), () -> activity.onSnapchat(null),
                () -> activity.onInstagram(null), () -> activity.onTwitter(null)};
        // The first two buttons send no EXTRA_TEXT, the middle two send shareText, and the last
        // two send hashtag.
        String[] texts = {null, null, activity.shareText, activity.shareText, activity.hashtag, activity.hashtag};
        for (int i = 0; i < packages.length; i++) {
            buttons[i].run();
            // getNextStartedActivity consumes the intent, so each loop round sees only the intent
            // from its own button.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertSharesImage(intent);
            assertEquals(packages[i], intent.getPackage());
            assertEquals(texts[i], intent.getStringExtra(Intent.EXTRA_TEXT));
        }
        assertTrue(activity.shareText.contains(activity.getString(R.string.app_name)));
    }

    @Test
    public void aMissingAppIsNamedInAToast() throws Exception {
        SaveAndShareActivity activity = shown(0);
        // No packages are installed in this test, so each button only shows a toast naming the app
        // and starts nothing.
        activity.onWhatsapp(null);
        assertEquals("Whatsapp is not installed", ShadowToast.getTextOfLatestToast());
        activity.onTwitter(null);
        assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareOffersTheImageThroughTheChooser() throws Exception {
        SaveAndShareActivity activity = shown(0);
        activity.onShare(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, and that inner intent gets the
        // same checks.
        assertSharesImage(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }

    @Test
    public void tappingThePictureOpensTheZoomPreview() throws Exception {
        SaveAndShareActivity activity = shown(0);
        activity.imageView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A width of 30 shows the dialog displays the saved 30x20 picture.
        BitmapDrawable drawable = (BitmapDrawable) ((android.widget.ImageView) dialog.findViewById(R.id.imvPreviewer)).getDrawable();
        assertEquals(30, drawable.getBitmap().getWidth());
        dialog.findViewById(R.id.imvClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmedWallpaperIsSet() throws Exception {
        // AsyncTask work then runs inline on the calling thread, so the wallpaper is already set
        // once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SaveAndShareActivity activity = shown(0);
        activity.onSetWallpaper(null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button confirms; the wallpaper is set after this click.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow keeps the bitmap set for the system wallpaper, so non-null means it was
        // applied.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(activity.getString(R.string.photo_has_been_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editMoreFromTheAlbumGoesHomeWithTheImage() throws Exception {
        // fromAct 1 is the value the gallery sends, marking the album as the origin.
        SaveAndShareActivity activity = shown(1);
        activity.onEditMore(null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("editMore", false));
        assertEquals(image.getPath(), intent.getStringExtra("imagePath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeActionGoesHome() throws Exception {
        SaveAndShareActivity activity = shown(0);
        shadowOf(activity).clickMenuItem(R.id.save_home);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartHomeActivity.class.getName(), intent.getComponent().getClassName());
        // Checked with a mask because other flags may be set as well.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
