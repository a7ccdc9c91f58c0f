/*
 * Renders a 100x20 bitmap, black on the left half and white on the right, through GlitchFragment
 * with the seekbar at 20, and captures the bitmap handed to onApply. The checked pixels show that
 * red is sampled from the pixel one shift to the right, blue from the pixel one shift to the left,
 * and green from the pixel itself.
 */
package editor.core.effect.glitch;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.motion.MotionEffectFragment;
import luxury.art.effect.snapchat.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode makes Robolectric really draw into bitmaps, so getPixel returns the
 * computed colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlitchFragmentTest {

    @Test
    public void redComesFromTheRightAndBlueFromTheLeft() {
        Bitmap source = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        canvas.drawColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawRect(50, 0, 100, 20, white);

        final Bitmap[] result = new Bitmap[1];
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GlitchFragment fragment = new GlitchFragment();
        fragment.setSourceBitmap(source);
        fragment.setListener(new MotionEffectFragment.ResultListener() {
            @Override
            public void onApply(Bitmap resultBitmap) {
                result[0] = resultBitmap;
            }

            @Override
            public void onFinish(boolean isDirty) {
            }
        });
        // commitNow attaches the fragment synchronously, and idling the main looper then runs any
        // posted work, so the view exists before its widgets are looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ((SeekBar) fragment.getView().findViewById(R.id.glitch_seekbar)).setProgress(20);
        fragment.getView().findViewById(R.id.glitch_apply).performClick();

        // shift = 100 * 20 / 200 = 10 px
        assertEquals(Color.RED, result[0].getPixel(45, 10));
        // At x=55, red comes from x=65 (white) and green from x=55 (white), but blue comes from
        // x=45 (black), which gives yellow.
        assertEquals(Color.YELLOW, result[0].getPixel(55, 10));
        // At x=30, all three samples (x=20, 30 and 40) lie in the black half.
        assertEquals(Color.BLACK, result[0].getPixel(30, 10));
    }
}
