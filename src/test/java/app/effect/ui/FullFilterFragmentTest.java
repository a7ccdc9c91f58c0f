/*
 * Exercises the full filter fragment and its inner effect fragment on a flat 40 x 30 photo of a
 * single colour. Every applied colour is checked against blend arithmetic worked out in the test.
 * setUp() attaches the fragment with a listener that records the applied bitmap, the filter item
 * and any cancel, then feeds it the photo with a new FilterItem. The helpers click list items and
 * tabs in the effect fragment, press buttons through myClickHandler, and wait either on looper
 * time alone (settle) or on a condition with real sleeps (await). Most tests pick filters,
 * overlays or textures, press apply and compare one pixel within 3 per channel.
 */
package app.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.effect.adapter.BeautyAdapter;
import app.effect.model.FilterItem;
import lib.photo.editor.effect.task.BackgroundTask;
import luxury.art.effect.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullFilterFragmentTest {
    /**
     * Every pixel of the photo has this colour, so a single pixel stands for the whole result.
     */
    private static final int RED = Color.rgb(200, 60, 40);

    private FragmentActivity activity;
    private Bitmap photo;
    private FullFilterFragment fragment;
    private Bitmap applied;
    private FilterItem appliedItem;
    private boolean cancelled;

    @Before
    public void setUp() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup() so the fragment's views inflate with the app theme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        fragment = new FullFilterFragment();
        fragment.setArguments(new Bundle());
        fragment.setSourceBitmap(photo);
        fragment.setListener(new FullFilterFragment.FilterListener() {
            @Override
            public void onFilterApplied(Bitmap bitmap, FilterItem item) {
                applied = bitmap;
                appliedItem = item;
            }

            @Override
            public void onCancel() {
                cancelled = true;
            }

            @Override
            public void restoreIndex(int index) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "FULL_FRAGMENT").commitNow();
        settle();
        // The photo is passed again through updateBitmap after the first settle, and the filter
        // thumbnails and the first render are built from this call.
        fragment.updateBitmap(photo, new FilterItem());
        settle();
    }

    /**
     * Advances the main looper five times by 20 ms without sleeping, so it only runs main-thread
     * work and never waits for background threads.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Polls up to 500 times with a 10 ms real sleep and a looper idle, about 5 s in all, then
     * asserts the condition so that a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitRender() throws InterruptedException {
        // The effect fragment is read once, so the lambda polls the task of that instance.
        EffectFragment effect = fragment.effectFragment;
        await(() -> effect.currentTask.getStatus() == BackgroundTask.Status.FINISHED);
    }

    private void click(int listId, int position) {
        RecyclerView list = fragment.effectFragment.getView().findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void selectTab(int index) {
        TabLayout tabs = fragment.effectFragment.getView().findViewById(R.id.tabLayoutFilter);
        tabs.getTabAt(index).select();
        settle();
    }

    private void press(int buttonId) {
        // Calls the handler directly with the button view rather than performing a click on it.
        fragment.myClickHandler(fragment.getView().findViewById(buttonId));
    }

    private static void assertPixel(int r, int g, int b, int pixel) {
        assertEquals(r, Color.red(pixel), 3);
        assertEquals(g, Color.green(pixel), 3);
        assertEquals(b, Color.blue(pixel), 3);
    }

    /**
     * Linear search by filter name; if no filter is named "Mono" the index runs past the list and
     * get() throws.
     */
    private int mono() {
        BeautyAdapter adapter = fragment.effectFragment.beautyAdapter;
        int mono = 0;
        while (!"Mono".equals(adapter.items.get(mono).filter.getName())) {
            mono++;
        }
        return mono;
    }

    // Mono takes out the colour: every channel becomes the pixel's luma.
    private static final int LUMA = Math.round(0.299f * 200 + 0.587f * 60 + 0.114f * 40);

    @Test
    public void pickedBeautyFilterIsShownInItsThumbnailAndAppliedToThePhoto() {
        BeautyAdapter adapter = fragment.effectFragment.beautyAdapter;
        int mono = mono(), luma = LUMA;
        // The Mono thumbnail is already grey, while item 0 keeps the photo's red within 1.
        assertPixel(luma, luma, luma, adapter.items.get(mono).image.getPixel(5, 5));
        assertEquals(Color.red(RED), Color.red(adapter.items.get(0).image.getPixel(5, 5)), 1);

        click(R.id.beauty_RecyclerView, mono);
        press(R.id.button_apply_filter);

        assertPixel(luma, luma, luma, applied.getPixel(20, 15));
        // The source photo keeps its red, so the filter is applied to a separate bitmap.
        assertEquals(Color.red(RED), Color.red(photo.getPixel(20, 15)));
    }

    @Test
    public void halfStrengthBlendsTheFilteredPhotoOverThePhoto() {
        click(R.id.beauty_RecyclerView, mono());
        SeekBar strength = fragment.effectFragment.getView().findViewById(R.id.beauty_filter_transparent);
        assertTrue(strength.isShown());
        strength.setProgress(128);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener itself to
        // commit the new strength.
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        press(R.id.button_apply_filter);

        int pixel = applied.getPixel(20, 15);
        assertEquals(255, Color.alpha(pixel));
        float a = 128 / 255f;
        // With a = 128/255 ≈ 0.502: red 200 + (100 - 200)a ≈ 150, green 60 + 40a ≈ 80, blue 40 +
        // 60a ≈ 70, and alpha stays fully opaque.
        assertPixel(Math.round(200 + (LUMA - 200) * a), Math.round(60 + (LUMA - 60) * a), Math.round(40 + (LUMA - 40) * a), pixel);
    }

    @Test
    public void tabTappedAfterANewPhotoWithTheStrengthLoweredShowsTheNewPhoto() throws InterruptedException {
        click(R.id.beauty_RecyclerView, mono());
        SeekBar strength = fragment.effectFragment.getView().findViewById(R.id.beauty_filter_transparent);
        strength.setProgress(128);
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        Bitmap blue = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // A null item goes with the new photo.
        fragment.updateBitmap(blue, null);
        settle();
        // The slider's preview is throttled; the user pauses before the next tap.
        Thread.sleep(400);

        selectTab(1);

        // Changing the tab must bring the strength back to 255, so applying shows the blue photo
        // unfiltered.
        assertEquals(255, strength.getProgress());
        press(R.id.button_apply_filter);
        assertEquals(Color.BLUE, applied.getPixel(20, 15));
    }

    @Test
    public void lightOverlayAtItsAlphaAndMultiplyTextureAreBlendedIntoTheResult() throws InterruptedException {
        selectTab(2);
        SeekBar lightAlpha = fragment.effectFragment.getView().findViewById(R.id.skb_filter_transparent);
        lightAlpha.setProgress(128);
        awaitRender();
        click(R.id.overlay_RecyclerView, 2);
        awaitRender();
        selectTab(1);
        click(R.id.texture_RecyclerView, 1);
        // Each choice starts a render, and waiting for each one to finish keeps a later choice
        // from being drawn over an earlier one.
        awaitRender();
        press(R.id.button_apply_filter);

        // Light 2 (255,64,160) is drawn over the photo at alpha 128, then texture 1 (192,128,64)
        // multiplies it.
        float a = 128 / 255f;
        int[] light = {255, 64, 160};
        int[] texture = {192, 128, 64};
        int[] photoRgb = {200, 60, 40};
        int[] expected = new int[3];
        for (int c = 0; c < 3; c++) {
            // Worked: red (200 + 55a) x 192/255 ≈ 227.6 x 0.753 ≈ 171; green (60 + 4a) x 128/255 ≈
            // 31; blue (40 + 120a) x 64/255 ≈ 25.
            expected[c] = Math.round((photoRgb[c] + (light[c] - photoRgb[c]) * a) * texture[c] / 255f);
        }
        assertPixel(expected[0], expected[1], expected[2], applied.getPixel(20, 15));
        // The applied item must record the texture and overlay positions that were chosen.
        assertEquals(1, appliedItem.texturePosition);
        assertEquals(2, appliedItem.overlayPosition);
    }

    @Test
    public void cancelReportsNoResultAndClearsTheChosenTexture() throws InterruptedException {
        selectTab(1);
        click(R.id.texture_RecyclerView, 1);
        awaitRender();

        press(R.id.button_lib_cancel);

        assertTrue(cancelled);
        assertNull(applied);
        // Cancel sets the texture back to position 0, both in the effect parameters and in the
        // adapter's selection.
        assertEquals(0, fragment.effectFragment.effectParams.texturePosition);
        assertEquals(0, fragment.effectFragment.textureAdapter.getSelectedPosition());
    }

    @Test
    public void headlessRendererScreensTheChosenOverlayOverThePhoto() throws InterruptedException {
        final Bitmap[] ready = new Bitmap[1];
        // This renderer is never added to a fragment manager; the activity and the source photo
        // are handed to it directly, and the result comes back through onImageReady.
        EffectFragment renderer = EffectFragment.newInstance();
        renderer.setSourceBitmap(photo);
        // The pending-update flag is set before the overlay is chosen.
        renderer.setPendingUpdate(true);
        renderer.setActivity(activity);
        renderer.setEffectCallback(new EffectFragment.EffectCallback() {
            @Override
            public void onImagePreview(Bitmap bitmap) {
            }

            @Override
            public void onImageReady(Bitmap bitmap) {
                ready[0] = bitmap;
            }
        });

        renderer.setOverlayOnlyWithResource(true, R.drawable.filter_light_1);
        renderer.setLightAlpha(255);
        await(() -> ready[0] != null);

        // Screen with light 1 (255,128,0): 1 - (1 - s)(1 - d) per channel.
        int[] light = {255, 128, 0};
        int[] photoRgb = {200, 60, 40};
        int[] expected = new int[3];
        for (int c = 0; c < 3; c++) {
            // Worked per channel: red 255 - 0 x 55/255 = 255, green 255 - 127 x 195/255 ≈ 158,
            // blue 255 - 255 x 215/255 = 40.
            expected[c] = Math.round(255 - (255 - light[c]) * (255 - photoRgb[c]) / 255f);
        }
        assertPixel(expected[0], expected[1], expected[2], ready[0].getPixel(20, 15));
    }
}
