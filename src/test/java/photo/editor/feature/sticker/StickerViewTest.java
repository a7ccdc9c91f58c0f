/*
 * Places two 100x100 stickers in one container and gives both the same selection and edit-mode
 * listeners. The second sticker starts selected and moved away to (200,200). Touches on the first
 * sticker then check hit testing, selection handover, and dragging from (50,50) to (80,70). A
 * final tap on the first corner must end edit mode and take the sticker out of the container.
 */
package photo.editor.feature.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.editor.feature.sticker.StickerSelectionHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    /**
     * Dispatches a single-pointer event stamped with the current uptime and returns whether the
     * view consumed it.
     */
    private static boolean touch(StickerView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void touchSelectsDragMovesAndDeleteIconRemovesTheSticker() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);
        Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // Slot 0 records the sticker whose edit mode started, and slot 1 the one whose edit mode
        // ended.
        StickerView[] events = new StickerView[2];
        StickerView.EditModeListener listener = new StickerView.EditModeListener() {
            public void onStickerDuplicated(Bitmap bitmap, Matrix matrix) {}
            public void onEditModeStarted(StickerView sticker) { events[0] = sticker; }
            public void onEditModeEnded(StickerView sticker) { events[1] = sticker; }
        };
        StickerView first = new StickerView(context, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), null, icon, icon, "", null);
        StickerView second = new StickerView(context, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), null, icon, icon, "", null);
        for (StickerView sticker : new StickerView[]{first, second}) {
            // Each sticker gets a listener built on the same container, and the later asserts
            // expect selecting one sticker to clear the other.
            sticker.setTextAndStickerSelectedListener(StickerSelectionHelper.createSelectedListener(container));
            sticker.setStickerViewEditModeListener(listener);
            container.addView(sticker);
        }
        // The second sticker starts selected so that its deselection can be checked, and its
        // translation to (200,200) keeps it clear of every touch point.
        second.setViewSelected(true);
        Matrix placed = new Matrix();
        placed.setTranslate(200, 200);
        second.setMatrix(placed);

        // (150,150) lies outside the first sticker's untranslated 0..100 area, so the event is not
        // consumed.
        assertFalse(touch(first, MotionEvent.ACTION_DOWN, 150, 150));
        assertTrue(touch(first, MotionEvent.ACTION_DOWN, 50, 50));
        touch(first, MotionEvent.ACTION_MOVE, 80, 70);
        touch(first, MotionEvent.ACTION_UP, 80, 70);
        assertSame(first, events[0]);
        assertTrue(first.viewSelected);
        assertFalse(second.viewSelected);
        float[] values = new float[9];
        first.getStickerData().getMatrix().getValues(values);
        // The drag from (50,50) to (80,70) must move the sticker's matrix by (30,20).
        assertArrayEquals(new float[]{30, 20}, new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]}, 0.01f);

        // The delete icon sits on the sticker's first corner, now at (30, 20).
        touch(first, MotionEvent.ACTION_DOWN, 30, 20);
        assertSame(first, events[1]);
        // The sticker no longer has the container as its parent, so the delete tap removed it.
        assertFalse(first.getParent() == container);
    }
}
