/*
 * Opens BrushFragment on a 200x100 white photo and drives it through its views. The touch helper
 * maps photo coordinates through the fragment's matrix, so strokes land where the test means.
 * Saving or closing is caught by a callback that records into the test's fields.
 */
package app.brush.ui;

import static org.junit.Assert.assertEquals;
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
public class BrushFragmentTest {
    /**
     * Written only by the callback, so null means onSaved never ran.
     */
    private Bitmap saved;
    private boolean closed;

    private BrushFragment open() {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup, so the activity is created with the app's styles.
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        BrushFragment fragment = BrushFragment.newInstance();
        fragment.setSourceBitmap(photo);
        fragment.setCallback(new BrushFragment.BrushCallback() {
            @Override
            public void onSaved(Bitmap resultBitmap) {
                saved = resultBitmap;
            }

            @Override
            public void onClose() {
                closed = true;
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "brushFragment").commitNow();
        // Lets anything the fragment posts during setup finish before the test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** Touches the brush view at photo pixels (x, y), mapped through the fragment's fit. */
    private static void touch(BrushFragment fragment, int action, float x, float y) {
        float[] point = {x, y};
        // Photo pixels become view coordinates through the fit matrix. A scale of 2 maps photo
        // (10, 50) to view (20, 100), plus any offset the fit adds.
        fragment.matrix.mapPoints(point);
        long now = SystemClock.uptimeMillis();
        fragment.brushView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, point[0], point[1], 0));
    }

    @Test
    public void colourStrokeHasThePaletteColour() {
        BrushFragment fragment = open();
        // the solid colour tab (the first tab goes when no brush folder is found)
        for (int i = 0; i < fragment.tabLayout.getTabCount(); i++) {
            // Tab positions need not match tab indexes, so the tab is found by its index and not
            // by its position.
            if (fragment.getTabIndex(fragment.tabLayout.getTabAt(i)) == 2) fragment.tabLayout.getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // entry 0 opens the picker, so entry 3 is the third colour of list_colors
        fragment.brushList.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The stroke runs along the middle row, from 10 px inside the left edge to 10 px inside
        // the right.
        float y = fragment.bitmapHeight / 2f;

        touch(fragment, MotionEvent.ACTION_DOWN, 10, y);
        touch(fragment, MotionEvent.ACTION_MOVE, fragment.bitmapWidth / 2f, y);
        touch(fragment, MotionEvent.ACTION_MOVE, fragment.bitmapWidth - 10, y);
        touch(fragment, MotionEvent.ACTION_UP, fragment.bitmapWidth - 10, y);
        fragment.getView().findViewById(R.id.btnSave_brush).performClick();

        // A point 15 px right of centre lies on the stroke and must be #E53935. A point 2 px from
        // the top must stay white, so the brush did not reach the edge.
        assertEquals(Color.parseColor("#E53935"), saved.getPixel(fragment.bitmapWidth / 2 + 15, (int) y));
        assertEquals(Color.WHITE, saved.getPixel(fragment.bitmapWidth / 2, 2));
    }

    @Test
    public void backClosesWithoutAResult() {
        BrushFragment fragment = open();

        // Back must report onClose and never onSaved.
        fragment.getView().findViewById(R.id.btnBack_brush).performClick();

        assertTrue(closed);
        assertNull(saved);
    }
}
