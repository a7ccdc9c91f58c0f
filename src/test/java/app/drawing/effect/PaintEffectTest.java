/*
 * Draws one red two-segment stroke with each entry of PaintEffect.effects and checks the pixels.
 * Every brush must stay near the path, use only the brush colour and reach each third of it. The
 * entries must also be ordered by class name, and any two distinct classes must draw differently.
 */
package app.drawing.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintEffectTest {

    /** One stroke from (40,100) to (160,100) in two segments, in red, on a blank 200x200 bitmap. */
    private static int[] stroke(PaintEffect effect) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        PaintEffect.colorFilter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        effect.draw(canvas, 40, 100, 100, 100, true);
        effect.draw(canvas, 100, 100, 160, 100, false);
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        return pixels;
    }

    @Test
    public void everyEffectPaintsItsSegmentInTheBrushColourAndNothingFarFromIt() {
        // The table must hold exactly 107 effects.
        assertEquals(107, PaintEffect.effects.length);
        for (int i = 0; i < PaintEffect.effects.length; i++) {
            int[] pixels = stroke(PaintEffect.effects[i]);
            boolean[] thirds = new boolean[3];
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    int p = pixels[y * 200 + x];
                    if (p == 0) continue;
                    // Distance to the segment from x 40 to 160 on y 100: the overshoot past either
                    // end combined with the vertical offset. For (30, 103) it is hypot(10, 3),
                    // about 10.4.
                    double away = Math.hypot(Math.max(0, Math.max(40 - x, x - 160)), y - 100);
                    assertTrue("effect " + i + " paints at " + x + "," + y, away < 4 * PaintEffect.strokeWidth);
                    // Zero green and blue means any painted pixel has only red, at whatever alpha.
                    assertEquals("effect " + i + " colour", 0, Color.green(p) + Color.blue(p));
                    // x from 40 to 79 marks third 0, 80 to 119 marks third 1, and 120 to 159 marks
                    // third 2.
                    if (x >= 40 && x < 160) thirds[(x - 40) / 40] = true;
                }
            }
            for (int t = 0; t < 3; t++) assertTrue("effect " + i + " misses third " + t, thirds[t]);
        }
    }

    @Test
    public void eachBrushSitsAtItsOwnNumber() {
        for (int i = 0; i < PaintEffect.effects.length; i++) {
            // Entry i must be of class BrushEffect<i>.
            assertEquals("BrushEffect" + i, PaintEffect.effects[i].getClass().getSimpleName());
        }
    }

    @Test
    public void differentBrushesDrawDifferently() {
        int[][] drawn = new int[PaintEffect.effects.length][];
        for (int i = 0; i < drawn.length; i++) {
            drawn[i] = stroke(PaintEffect.effects[i]);
            for (int j = 0; j < i; j++) {
                // Only entries of different classes are compared.
                if (PaintEffect.effects[i].getClass() != PaintEffect.effects[j].getClass()) {
                    assertFalse("effects " + j + " and " + i, Arrays.equals(drawn[i], drawn[j]));
                }
            }
        }
    }
}
