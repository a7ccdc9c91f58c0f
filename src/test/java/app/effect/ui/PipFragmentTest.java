/*
 * Tests the picture-in-picture fragment on a 360 x 480 photo that is red on its left half and blue
 * on its right half. The saved result is checked at 720 x 960. setUp() attaches the fragment with
 * a callback that records the saved bitmap and the finish flag, then waits until the loading
 * dialog closes. Tests change the foreground filter, the blur bar or the picture, press save and
 * read pixels inside and outside the mask. save() returns the field that onApply filled during the
 * click.
 */
package app.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import app.effect.adapter.BeautyAdapter;
import app.effect.widget.view.TouchView;
import app.motion.MotionEffectFragment;
import luxury.art.effect.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipFragmentTest {
    private PipFragment fragment;
    private Bitmap saved;
    /**
     * Null until onFinish runs, so the back test can tell false apart from no call.
     */
    private Boolean finished;

    @Before
    public void setUp() throws InterruptedException {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        // Left half red, right half blue; the same shape as the 720x960 frame at half its size.
        Bitmap photo = Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 60, 40));
        Paint blue = new Paint();
        blue.setColor(Color.rgb(40, 120, 200));
        // Blue covers x 180..359, the right half; the rest keeps the red fill.
        new Canvas(photo).drawRect(180, 0, 360, 480, blue);
        fragment = new PipFragment();
        fragment.setSourceBitmap(photo);
        fragment.setCallback(new MotionEffectFragment.ResultListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                saved = bitmap;
            }

            @Override
            public void onFinish(boolean changed) {
                finished = changed;
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "pip_fragment").commitNow();
        // The fragment is only ready once its first loading dialog has closed.
        awaitLoading();
    }

    // The fragment shows its loading dialog while it measures the mask or filters a layer.
    private static void awaitLoading() throws InterruptedException {
        // Polls up to 500 times with a 10 ms real sleep while the latest dialog is still showing,
        // asserts that it closed, then gives 300 ms of looper time for the work posted after it.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private Bitmap save() {
        fragment.getView().findViewById(R.id.btnSave_pip).performClick();
        // Read right after the click, so a null here means onApply did not run during the click.
        return saved;
    }

    private static void assertPixel(int r, int g, int b, int pixel) {
        assertEquals(r, Color.red(pixel), 3);
        assertEquals(g, Color.green(pixel), 3);
        assertEquals(b, Color.blue(pixel), 3);
    }

    @Test
    public void foregroundFilterShowsOnlyInsideTheMaskUnderTheFrame() throws InterruptedException {
        // Tab 1 holds the foreground filter list.
        fragment.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = fragment.getView().findViewById(R.id.rcyPip_foreground);
        BeautyAdapter adapter = (BeautyAdapter) list.getAdapter();
        int mono = 0;
        while (!"Mono".equals(adapter.items.get(mono).filter.getName())) {
            mono++;
        }
        // The item is scrolled into view first so that its view holder exists to be clicked.
        list.scrollToPosition(mono);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(mono).itemView.performClick();
        awaitLoading();

        Bitmap result = save();

        assertEquals(720, result.getWidth());
        assertEquals(960, result.getHeight());
        // Mask 1 is light in x 180..539, y 240..719: the foreground photo fills it, greyed.
        assertPixel(100, 100, 100, result.getPixel(240, 480));
        // x 480 shows photo x 300, which is blue: 0.299 x 40 + 0.587 x 120 + 0.114 x 200 ≈ 105.
        assertPixel(105, 105, 105, result.getPixel(480, 480));
        // Outside it the background photo keeps its colour; the frame's border is on top.
        assertPixel(200, 60, 40, result.getPixel(90, 480));
        assertPixel(255, 64, 160, result.getPixel(12, 12));
    }

    @Test
    public void blurBarMixesTheBackgroundAcrossItsEdges() {
        SeekBar blur = fragment.getView().findViewById(R.id.seekbarBlur_pip);
        blur.setProgress(0);
        // y 120 lies above the mask, and x 354 is just left of where the background's red and blue
        // halves meet at x 360 after the doubling.
        int sharp = save().getPixel(354, 120);
        blur.setProgress(100);
        int blurred = save().getPixel(354, 120);

        assertPixel(200, 60, 40, sharp);
        // At full blur, blue from the right half spreads across the seam and raises this pixel's
        // blue by more than 30.
        assertTrue(Color.blue(blurred) > Color.blue(sharp) + 30);
    }

    @Test
    public void pieceReturnedUnderRequest999ReplacesTheShownPicture() throws Exception {
        Bitmap piece = Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888);
        piece.eraseColor(Color.GREEN);
        // The picture is written under this name to the app's private files, where the request-999
        // result handler reads it.
        try (FileOutputStream out = fragment.getActivity().openFileOutput("tmp191119", Context.MODE_PRIVATE)) {
            piece.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        fragment.onActivityResult(999, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        awaitLoading();

        int pictures = 0;
        for (int i = 0; i < fragment.contentLayout.getChildCount(); i++) {
            if (fragment.contentLayout.getChildAt(i) instanceof TouchView) pictures++;
        }
        // Exactly one TouchView must remain, so the returned picture replaced the old one rather
        // than being added beside it.
        assertEquals(1, pictures);
        // A point outside the mask that read red before now reads green.
        assertPixel(0, 255, 0, save().getPixel(90, 480));
    }

    @Test
    public void backClosesWithoutAResult() {
        fragment.getView().findViewById(R.id.btnBack_pip).performClick();

        // Compared with Boolean.FALSE, so onFinish must have run and reported false; a missing
        // call would leave null.
        assertEquals(Boolean.FALSE, finished);
        assertNull(saved);
    }
}
