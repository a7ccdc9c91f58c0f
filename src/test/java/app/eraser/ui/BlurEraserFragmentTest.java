/*
 * Robolectric tests that drive the blur and colour-splash eraser screen inside the frame editor
 * with real touches and button clicks, then read back the editor's photo. openEditor writes a
 * two-colour PNG, launches the editor on it and runs the main looper for a second. open looks the
 * eraser fragment up by its tag. paint maps picture coordinates through the draw view's matrix
 * before it sends touches, and save clicks Save and returns the editor's new photo. Each result
 * check first expects the fragment to have detached from its activity.
 */
package app.eraser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import art.luxury.activity.FrameEditorActivity;
import luxury.art.effect.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurEraserFragmentTest {

    /** The editor as BaseActivity.openFrameEditor starts it, on a photo red on the left, blue on the right, with the given extras. */
    public static FrameEditorActivity openEditor(Intent extras) throws Exception {
        // 200 x 200 with the colour split at x = 100, so a blur that crosses the seam has to mix
        // red and blue.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++) photo.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The caller's extras go in first, so the path, size cap and orientation set after them
        // win over any key of the same name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class).putExtras(extras)
                .putExtra("selectedImagePath", file.getPath()).putExtra("MAX_SIZE", 1500).putExtra("orientationImage", 1);
        // setup() takes the activity through create, start and resume before it is handed back.
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        // Advances the paused main looper's clock by one second and runs everything posted or
        // delayed within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return editor;
    }

    private static BlurEraserFragment open(String extra) throws Exception {
        // The extra named by the caller is set to true and picks the mode; both modes are found
        // under the same tag.
        return (BlurEraserFragment) openEditor(new Intent().putExtra(extra, true)).getSupportFragmentManager().findFragmentByTag("blur_fragment");
    }

    /** A horizontal stroke at y = 100 from x0 to x1, in picture pixels. */
    private static void paint(DrawView view, int x0, int x1) {
        // Start and end are packed into one array, so a single mapPoints call puts both from
        // picture pixels into view coordinates.
        float[] from = {x0, 100, x1, 100};
        view.matrix.mapPoints(from);
        // One MOVE straight to the end gives the view a single segment with no points in between;
        // all three events share one timestamp.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, from[2], from[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, from[2], from[3], 0));
    }

    private static Bitmap save(BlurEraserFragment fragment) {
        // Idling runs the work the click posted, so the fragment can finish removing itself.
        fragment.getView().findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.getActivity());
        // getActivity is already null here, so the editor is reached through hostActivity.
        return ((FrameEditorActivity) fragment.hostActivity).photoBitmap;
    }

    @Test
    public void blurShowsWherePaintedOnly() throws Exception {
        BlurEraserFragment fragment = open("openBlur");
        Bitmap source = fragment.sourceBitmap;
        // The stroke runs along y = 100 from x 40 to x 200.
        paint(fragment.drawView, 40, 200);

        Bitmap result = save(fragment);

        assertEquals(source.getWidth(), result.getWidth());
        // A point on the painted row; both red and blue above 60 means a mix of the two, not
        // either pure colour.
        int blurred = result.getPixel(158, 100);
        assertTrue(Color.red(blurred) > 60 && Color.blue(blurred) > 60);
        // Same columns as the blurred point but off the stroke, where every pixel has to match the
        // source exactly.
        for (int x = 156; x < 164; x++) assertEquals(source.getPixel(x, 250), result.getPixel(x, 250));
    }

    @Test
    public void colourSplashKeepsColourWherePaintedAndTheEraserTakesItBack() throws Exception {
        BlurEraserFragment fragment = open("openSplash");
        View brushPanel = fragment.brushView.getView();
        ((SeekBar) brushPanel.findViewById(R.id.seekbar_brush_size)).setProgress(20);
        ((SeekBar) brushPanel.findViewById(R.id.seekbar_brush_hardness)).setProgress(100);
        // With the brush at size 20 and full hardness, this stroke keeps colour along y = 100 from
        // x 40 to 200.
        paint(fragment.drawView, 40, 200);
        // The toggle switches the brush to the eraser, so the next stroke takes colour back.
        fragment.getView().findViewById(R.id.btn_toggle).performClick();
        // Erasing x 20 to 80 removes colour from 40 to 80 and leaves 80 to 200 coloured.
        paint(fragment.drawView, 20, 80);

        Bitmap result = save(fragment);

        // Inside the stretch still coloured, so the original red comes through untouched.
        assertEquals(Color.RED, result.getPixel(150, 100));
        assertGrey(result.getPixel(60, 100));
        assertGrey(result.getPixel(150, 120));
        assertGrey(result.getPixel(250, 100));
    }

    private static void assertGrey(int pixel) {
        // Grey means all three channels equal within 1, which allows for rounding in the
        // conversion.
        assertEquals(Color.red(pixel), Color.green(pixel), 1);
        assertEquals(Color.red(pixel), Color.blue(pixel), 1);
    }

    @Test
    public void backLeavesThePhotoAsItWas() throws Exception {
        BlurEraserFragment fragment = open("openBlur");
        // Taken before Back, since getActivity returns null once the fragment is removed.
        FrameEditorActivity editor = (FrameEditorActivity) fragment.getActivity();
        Bitmap photo = editor.photoBitmap;
        paint(fragment.drawView, 40, 200);

        fragment.getView().findViewById(R.id.btnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(editor.getSupportFragmentManager().findFragmentByTag("blur_fragment"));
        // assertSame asks for the very same bitmap object, so painting and then going back never
        // replaced the editor's photo.
        assertSame(photo, editor.photoBitmap);
    }
}
