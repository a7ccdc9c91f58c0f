/*
 * Robolectric tests for the motion effect fragment hosted alone in a plain FragmentActivity, with
 * a listener that records what it reports. open gives the fragment its bitmap and listener before
 * adding it with commitNow, so both are already set when the fragment is attached. touch sends
 * single events to the lasso view. One test lassoes a red square, drags it and checks the applied
 * bitmap; the other cancels and checks that nothing was applied.
 */
package app.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import luxury.art.effect.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotionEffectFragmentTest {
    /**
     * Stays null until onApply runs.
     */
    private Bitmap applied;
    /**
     * Boxed, so null means onFinish never ran; unboxing it in an assert then throws instead of
     * passing.
     */
    private Boolean finished;

    private MotionEffectFragment open(Bitmap bitmap) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // the editor is full screen with no title
        controller.get().setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        // The theme was set before this call because setup creates the window and content view.
        FragmentActivity activity = controller.setup().get();
        MotionEffectFragment fragment = MotionEffectFragment.newInstance();
        fragment.setScaledBitmap(bitmap);
        fragment.setResultListener(new MotionEffectFragment.ResultListener() {
            @Override
            public void onApply(Bitmap resultBitmap) {
                applied = resultBitmap;
            }

            @Override
            public void onFinish(boolean isDirty) {
                finished = isDirty;
            }
        });
        // commitNow adds the fragment to the content view synchronously, under its tag.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "motion_fragment").commitNow();
        // Runs anything the fragment posted while it was being created.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static void touch(LassoView view, int action, float x, float y) {
        // Down time and event time are the same, and the meta state is 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void lassoedSquareLeavesFadingCopiesTowardsTheTouch() {
        // 320 x 160 white, with a 40 x 40 red square at x 20 to 59 and y 40 to 79.
        Bitmap photo = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 20; x < 60; x++)
            for (int y = 40; y < 80; y++) photo.setPixel(x, y, Color.RED);
        MotionEffectFragment fragment = open(photo);
        LassoView lasso = fragment.lassoView;
        // trace a ring round the square, lift away from the start: the lasso closes itself
        float[][] ring = {{16, 36}, {30, 36}, {45, 36}, {64, 36}, {64, 50}, {64, 65}, {64, 84}, {50, 84},
                {35, 84}, {16, 84}, {16, 70}, {16, 60}, {16, 50}};
        // DOWN at the first ring point, then MOVE through every point, the first one included.
        touch(lasso, MotionEvent.ACTION_DOWN, ring[0][0], ring[0][1]);
        for (float[] p : ring) touch(lasso, MotionEvent.ACTION_MOVE, p[0], p[1]);
        // Lifts on the left side, below the start at (16, 36).
        touch(lasso, MotionEvent.ACTION_UP, 16, 45);
        // isCropped has to be true before a drag can move the cut.
        assertTrue(lasso.isCropped());
        // the last copy is centred on the touch
        touch(lasso, MotionEvent.ACTION_MOVE, 240, 60);

        // applied is read right after the click with no idling, so the listener has to be called
        // during the click itself.
        fragment.getView().findViewById(R.id.button_apply_action).performClick();

        // A point inside the original square keeps its pure red.
        int red = applied.getPixel(40, 60);
        assertEquals(Color.RED, red);
        // copy 2 of 5 is two fifths of the way (at the height of the square), alpha 153 over white
        int copy = applied.getPixel(120, 43);
        assertEquals(255, Color.red(copy));
        // Red at alpha 153 over white gives green 255 × (1 − 153/255) = 102, so a value under 120
        // shows that a copy is drawn there.
        assertTrue(Color.green(copy) < 120);
    }

    @Test
    public void cancelClosesWithoutAResult() {
        // A blank 100 x 50 bitmap is enough, because no lasso is traced.
        MotionEffectFragment fragment = open(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));

        fragment.getView().findViewById(R.id.button_cancel_action).performClick();

        // Also proves onFinish ran, since a null here would throw on unboxing.
        assertFalse(finished);
        assertNull(applied);
    }
}
