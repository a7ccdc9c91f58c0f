package art.luxury.mainHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.ads.ui.NativeAdFragment;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.ListPhotoActivity;
import art.luxury.activity.SplashActivity;

import java.io.File;
import java.time.Duration;

import luxury.art.effect.snapchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartHomeActivityTest {

    @Test
    public void splashOpensTheHomeWithItsButtonsPolicyAndDoubleBackExit() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartHomeActivity.class.getName(), next.getComponent().getClassName());

        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class, next).setup().get();
        assertEquals("Effect Snapchat", ((TextView) home.findViewById(R.id.txtStickerButton)).getText().toString());
        for (int id : new int[]{R.id.btnCamera, R.id.btnAlbum, R.id.btnPolicy, R.id.btnFrame}) {
            assertTrue(home.findViewById(id).hasOnClickListeners());
        }
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.containerMyAdsApp) instanceof NativeAdFragment);

        home.findViewById(R.id.btnPolicy).performClick();
        WebView policy = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.webview);
        assertEquals("https://policy.example/Privacy.html", shadowOf(policy).getLastLoadedUrl());

        home.onBackPressed();
        assertEquals(home.getString(R.string.please_click_back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineHomeShowsTheOfflineViewInsteadOfTheAdCard() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();

        assertEquals(View.VISIBLE, home.findViewById(R.id.imv_home4_no_network).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.containerMyAdsApp).getVisibility());
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.containerMyAdsApp));
        home.findViewById(R.id.btnPolicy).performClick();
        assertEquals(home.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editMoreOpensTheEditorOnTheSavedImage() throws Exception {
        File saved = File.createTempFile("saved", ".jpg");
        Intent intent = new Intent().putExtra("editMore", true).putExtra("imagePath", saved.getPath());
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class, intent).setup().get();

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(saved.getPath(), editor.getStringExtra("selectedImagePath"));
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
}
