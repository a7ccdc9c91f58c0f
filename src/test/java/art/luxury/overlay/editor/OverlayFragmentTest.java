/*
 * Robolectric tests for the overlay editor, which the frame editor opens when openOverlay is set.
 * The photo lies over the overlay as a sticker. onScreen maps a point of that sticker, given in
 * fractions of its bitmap, through the sticker matrix to screen coordinates. outputPixel carries
 * it on through the inverse canvas matrix to the pixel of the saved bitmap. save clicks save, runs
 * the main looper, asserts that the fragment is gone and returns the editor's photoBitmap, so
 * results are read after the fragment has closed.
 */
package art.luxury.overlay.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.eraser.ui.BlurEraserFragmentTest;
import art.luxury.activity.FrameEditorActivity;
import photo.editor.feature.sticker.StickerView;
import luxury.art.effect.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayFragmentTest {

    /** The overlay editor as the home opens it for a background; the photo is red on its left, blue on its right. */
    private static OverlayFragment open() throws Exception {
        // Builds the frame editor with the shared helper; openOverlay makes it show the overlay
        // fragment under the tag looked up next.
        FrameEditorActivity editor = BlurEraserFragmentTest.openEditor(new Intent().putExtra("openOverlay", true));
        return (OverlayFragment) editor.getSupportFragmentManager().findFragmentByTag("overlayFragment");
    }

    /** Where a point of the photo sticker, in fractions of its size, is on the screen. */
    private static float[] onScreen(OverlayFragment fragment, float x, float y) {
        Bitmap photo = fragment.currentSticker.getSavedStickerBitmap();
        // Fractions times the bitmap size; for a 200-pixel-wide bitmap, 0.25 gives x 50.
        float[] point = {x * photo.getWidth(), y * photo.getHeight()};
        fragment.currentSticker.getStickerData().matrix.mapPoints(point);
        return point;
    }

    /** The output pixel under a point of the photo sticker. */
    private static int outputPixel(OverlayFragment fragment, Bitmap output, float x, float y) {
        float[] point = onScreen(fragment, x, y);
        Matrix toOutput = new Matrix();
        // The canvas matrix maps output to screen, so its inverse takes a screen point back to
        // output pixels.
        fragment.canvasView.canvasMatrix.invert(toOutput);
        toOutput.mapPoints(point);
        // The cast truncates, so a point that falls on a fraction lands on the pixel to its upper
        // left.
        return output.getPixel((int) point[0], (int) point[1]);
    }

    private static Bitmap save(OverlayFragment fragment) {
        FrameEditorActivity editor = (FrameEditorActivity) fragment.getActivity();
        fragment.getView().findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("overlayFragment"));
        return editor.photoBitmap;
    }

    @Test
    public void photoShowsOverTheOverlayWithItsTransparency() throws Exception {
        OverlayFragment fragment = open();
        // The overlay bitmap is held before saving, to compare output pixels with it afterwards.
        Bitmap overlay = fragment.baseBitmap;
        ((SeekBar) fragment.getView().findViewById(R.id.sbOpacity)).setProgress(50);

        Bitmap output = save(fragment);

        assertEquals(overlay.getWidth(), output.getWidth());
        // A point near the corner that the sticker does not cover must come out exactly as the
        // overlay.
        assertEquals(overlay.getPixel(5, 5), output.getPixel(5, 5));
        int base = overlay.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2);
        // A quarter across and halfway down lies on the photo's red left half.
        int mixed = outputPixel(fragment, output, 0.25f, 0.5f);
        // Half the red photo over half the overlay (the sticker's soft edge takes a little more).
        assertEquals((255 + Color.red(base)) / 2, Color.red(mixed), 8);
        // The red photo has no blue, so at half opacity only half the overlay's blue remains; for
        // example, a base blue of 200 expects about 100, within 8.
        assertEquals(Color.blue(base) / 2, Color.blue(mixed), 8);
    }

    @Test
    public void erasedStrokeLetsTheOverlayThrough() throws Exception {
        OverlayFragment fragment = open();
        Bitmap overlay = fragment.baseBitmap;
        View root = fragment.getView();
        ((SeekBar) root.findViewById(R.id.sbOpacity)).setProgress(100);
        // Opens the eraser, then sets a size of 10 and full hardness so the stroke has a sharp
        // edge.
        root.findViewById(R.id.llEraser).performClick();
        ((SeekBar) root.findViewById(R.id.seekbar_size_cut)).setProgress(10);
        ((SeekBar) root.findViewById(R.id.seekbar_hardness_cut)).setProgress(100);
        // The stroke runs across the photo's middle row, from its left edge to its right edge.
        float[] from = onScreen(fragment, 0, 0.5f), to = onScreen(fragment, 1, 0.5f);
        long t = SystemClock.uptimeMillis();
        fragment.eraserView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        fragment.eraserView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        fragment.eraserView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to[0], to[1], 0));
        // Commits the erased stroke to the sticker before saving.
        root.findViewById(R.id.btn_eraser_sticker_done).performClick();

        Bitmap output = save(fragment);

        // Where the stroke passed, the output must equal the overlay pixel at (75,100), the point
        // the test takes to lie under it.
        assertEquals(overlay.getPixel(75, 100), outputPixel(fragment, output, 0.25f, 0.5f));
        // A quarter down is clear of the thin stroke, so the red photo still shows there at full
        // opacity.
        assertTrue(Color.red(outputPixel(fragment, output, 0.25f, 0.25f)) > 200);
    }

    @Test
    public void doubleTapDuplicatesTheStickerBesideItWithItsOpacity() throws Exception {
        OverlayFragment fragment = open();
        ((SeekBar) fragment.getView().findViewById(R.id.sbOpacity)).setProgress(50);
        StickerView photo = fragment.currentSticker;
        Matrix beside = new Matrix(photo.getStickerData().matrix);
        // The copy is expected to have the same matrix moved 100 pixels to the right.
        beside.postTranslate(100, 0);
        float[] centre = onScreen(fragment, 0.5f, 0.5f);
        long t = SystemClock.uptimeMillis();
        // Two taps at the sticker's centre, with events 50 ms apart, form the double tap.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], centre[0], centre[1], 0));
        }

        StickerView copy = fragment.currentSticker;
        assertNotSame(photo, copy);
        // The copy becomes the current sticker and is added to the same container as the photo.
        assertSame(fragment.stickerContainer, copy.getParent());
        assertEquals(beside, copy.getStickerData().matrix);
        assertEquals(photo.getBitmapAlpha(), copy.getBitmapAlpha());
    }

    @Test
    public void photoTabAsksTheEditorForAnotherPhoto() throws Exception {
        OverlayFragment fragment = open();

        fragment.getView().findViewById(R.id.llPhoto).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The photo tab asks through a chooser with request code 8228.
        assertEquals(8228, pick.requestCode);
    }

    @Test
    public void backAsksTheEditorToDiscard() throws Exception {
        OverlayFragment fragment = open();
        FrameEditorActivity editor = (FrameEditorActivity) fragment.getActivity();
        Bitmap photo = editor.photoBitmap;

        fragment.getView().findViewById(R.id.btnBack).performClick();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Back only shows the discard dialog; the editor's photo stays the same object until the
        // user answers.
        assertSame(photo, editor.photoBitmap);
    }
}
