/*
 * Erases across a sticker drawn at twice its size and checks the cleared and untouched pixels,
 * then checks undo and redo. The eraser works on the sticker's source pixels, so view touches are
 * mapped back through the sticker's matrix.
 */
package app.editor.feature.sticker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import photo.editor.feature.sticker.StickerView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserViewTest {

    /**
     * Calls onTouchEvent directly, bypassing dispatch.
     */
    private static void touch(EraserView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void erasedStrokeClearsStickerPixelsAndUndoBringsThemBack() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A 100x100 red sticker with a scale of 2 covers view points 0 to 200.
        StickerView sticker = new StickerView(context, red, null, null, null, "", null);
        android.graphics.Matrix placed = new android.graphics.Matrix();
        placed.setScale(2, 2);
        sticker.setMatrix(placed);

        EraserView eraser = new EraserView(context, sticker);
        eraser.setSizeEraser(20);
        eraser.setHardnessEraser(100);
        // View points across the middle of the sticker, which is drawn twice its size.
        touch(eraser, MotionEvent.ACTION_DOWN, 20, 100);
        // View x from 20 to 180 on y 100 maps to sticker x from 10 to 90 on y 50.
        touch(eraser, MotionEvent.ACTION_MOVE, 180, 100);
        touch(eraser, MotionEvent.ACTION_UP, 180, 100);

        // The erased bitmap is handed back so the saved sticker bitmap shows the stroke.
        sticker.setBitmapSticker(eraser.getSourceBitmap());
        assertEquals(0, Color.alpha(sticker.getSavedStickerBitmap().getPixel(50, 50)));
        // Pixel (50, 10) is 40 px above the stroke line and must keep its red.
        assertEquals(Color.RED, sticker.getSavedStickerBitmap().getPixel(50, 10));

        // Undo must restore the cleared pixel, and redo must clear it again.
        eraser.undo();
        assertEquals(Color.RED, eraser.getSourceBitmap().getPixel(50, 50));
        eraser.redo();
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(50, 50)));
    }
}
