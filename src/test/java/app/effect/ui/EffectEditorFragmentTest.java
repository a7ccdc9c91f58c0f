/*
 * Checks the effect editor fragment on a small synthetic photo inside a Robolectric activity, by
 * tapping its buttons and reading what its result listener receives. open() builds the photo and
 * attaches the fragment with a listener whose two callbacks write into the test's fields. It then
 * commits the fragment and drains the main looper. Each test clicks views by id and asserts on
 * those fields. The fields are then either the bitmap passed to onApply or the flag passed to
 * onFinish.
 */
package app.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.motion.MotionEffectFragment;
import luxury.art.effect.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectEditorFragmentTest {
    /**
     * Stays null unless onApply runs, so a test can tell "no result" apart from a result.
     */
    private Bitmap applied;
    /**
     * A Boolean rather than a boolean, so null means onFinish was never called at all.
     */
    private Boolean finished;

    private EffectEditorFragment open() {
        // white photo with a black band on the left, away from the sharp circle in the middle
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // Columns 0 to 39 are black, so the band's right edge lies between x = 39 and x = 40.
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 100; y++) photo.setPixel(x, y, Color.BLACK);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EffectEditorFragment fragment = EffectEditorFragment.newInstance();
        fragment.setSourceBitmap(photo);
        fragment.setEffectListener(new MotionEffectFragment.ResultListener() {
            @Override
            public void onApply(Bitmap resultBitmap) {
                applied = resultBitmap;
            }

            @Override
            public void onFinish(boolean isDirty) {
                finished = isDirty;
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "effect_fragment").commitNow();
        // Runs main-thread work the fragment posted while starting, so clicks land on a ready
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void motionBlurStreaksTheBandEdgeToTheRight() {
        EffectEditorFragment fragment = open();

        fragment.getView().findViewById(R.id.imvMotion).performClick();
        fragment.getView().findViewById(R.id.btnSave).performClick();

        // Two pixels right of the edge: a horizontal streak drags black over white here, so red
        // must fall strictly between pure black (0) and pure white (255), with 20 and 230 as
        // margins.
        int edge = applied.getPixel(42, 10);
        assertTrue(Color.red(edge) > 20 && Color.red(edge) < 230);
        // Ten pixels inside the band there is nothing white to mix in, so it stays exactly black;
        // (190, 90) is far from the band and stays exactly white.
        assertEquals(Color.BLACK, applied.getPixel(30, 10));
        assertEquals(Color.WHITE, applied.getPixel(190, 90));
    }

    @Test
    public void backClosesWithoutAResult() {
        EffectEditorFragment fragment = open();

        fragment.getView().findViewById(R.id.btnBack).performClick();

        // assertTrue unboxes the Boolean, so a null here would throw; passing shows onFinish ran
        // and reported true.
        assertTrue(finished);
        assertNull(applied);
    }
}
