/*
 * Robolectric tests for the cut screen, started with different "from" codes, and for where each
 * start sends its result. Each test builds the activity with start, traces a rectangle with trace
 * through the static viewMatrix onto cropView, clicks Done and decodes the cut from the private
 * file "tmp191119" with handOff. Started with -2 or 999 the screen returns RESULT_OK to its
 * caller; started with -3 or -6 it starts the frame editor itself and finishes. Two tests carry
 * that result into the editor to check where the cut lands there.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.effect.ui.FrameEditorFragmentTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import luxury.art.effect.snapchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The editor opens the first folder of cut/, which Robolectric lists as a device does only with this.
@Config(shadows = FrameEditorFragmentTest.FolderAssets.class)
public class CutActivityTest {
    /**
     * The application context, used for intents and the private files.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tracedCutOfTheUprightPhotoGoesBackToTheEditorsCutButton() throws Exception {
        // A 120 x 200 photo tagged "rotate 90" is cut upright, 200 x 120.
        CutActivity cut = start(new Intent().putExtra("from", -2).putExtra("path", photo(120, 200).getPath())
                .putExtra("orientationImage", ExifInterface.ORIENTATION_ROTATE_90));
        // Done before any trace is expected to show the cut_trace_first toast and leave the screen
        // open.
        cut.findViewById(R.id.cut_done).performClick();
        assertEquals(cut.getString(R.string.cut_trace_first), ShadowToast.getTextOfLatestToast());
        assertFalse(cut.isFinishing());

        // The rectangle is given in upright photo pixels, inside the 200 x 120 image.
        trace(cut, 40, 20, 160, 100);
        cut.findViewById(R.id.cut_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        // The cut keeps the full upright size, 200 x 120, instead of being trimmed to the traced
        // rectangle.
        Bitmap result = handOff();
        assertEquals(200, result.getWidth());
        assertEquals(120, result.getHeight());
        assertEquals(Color.RED, result.getPixel(100, 60));
        // x 20 lies left of the traced edge at 40, so nothing is kept there.
        assertEquals(0, Color.alpha(result.getPixel(20, 60)));
        // (180, 110) lies right of 160 and below 100, outside the trace on both axes.
        assertEquals(0, Color.alpha(result.getPixel(180, 110)));
    }

    @Test
    public void homeStartsOpenTheEditorOnTheCut() throws Exception {
        String path = photo(200, 200).getPath();
        // Both home-screen codes share one photo and one set of checks; only where the cut lands
        // differs.
        for (int from : new int[]{-3, -6}) {
            CutActivity cut = start(new Intent().putExtra("from", from).putExtra("path", path).putExtra("shop", false));
            trace(cut, 50, 50, 150, 150);
            cut.findViewById(R.id.cut_done).performClick();

            // The frame editor is started directly, not for a result.
            Intent editor = shadowOf(cut).getNextStartedActivity();
            assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
            // The "from" code is passed on as fromFrame, and the path and shop flag go across
            // unchanged.
            assertEquals(from, editor.getIntExtra("fromFrame", 0));
            assertEquals(path, editor.getStringExtra("selectedImagePath"));
            assertFalse(editor.getBooleanExtra("shop", true));
            assertTrue(editor.getIntExtra("MAX_SIZE", 0) > 0);
            assertTrue(cut.isFinishing());
            Bitmap result = handOff();
            // The trace covers 50 to 150 on a 200 x 200 photo, so the centre is kept and (10, 10)
            // is cleared.
            assertEquals(Color.RED, result.getPixel(100, 100));
            assertEquals(0, Color.alpha(result.getPixel(10, 10)));

            // -6: the cut is the editor's photo; -3: a sticker on a background.
            FrameEditorActivity frameEditor = Robolectric.buildActivity(FrameEditorActivity.class, editor).setup().get();
            // Runs the editor's posted work, so the photo or sticker is in place before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(frameEditor.isFinishing());
            // With -6 the cut becomes the editor's photo; with -3 it arrives as the current
            // sticker.
            Bitmap arrived = from == -6 ? frameEditor.photoBitmap : frameEditor.currentSticker.stickerBitmap;
            assertEquals(Color.RED, arrived.getPixel(100, 100));
            assertEquals(0, Color.alpha(arrived.getPixel(10, 10)));
            assertEquals(from == -6 ? 200 : 500, frameEditor.photoBitmap.getWidth()); // the cut or the background
            // Only with -3 is the sticker attached to the sticker container.
            assertEquals(from == -3, frameEditor.stickerContainer.indexOfChild(frameEditor.currentSticker) >= 0);
            if (from == -6) { // and the editor shows it, not the background
                // Draws the canvas into a bitmap to check what is shown, not only what is stored.
                Bitmap shown = Bitmap.createBitmap(frameEditor.canvasView.getWidth(), frameEditor.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
                frameEditor.canvasView.draw(new Canvas(shown));
                PointF centre = frameEditor.canvasView.getCenterOfImage();
                assertEquals(Color.RED, shown.getPixel((int) centre.x, (int) centre.y));
            }
        }
    }

    @Test
    public void editorsCutButtonAddsTheTracedCutAsASticker() throws Exception {
        // The editor is opened on the shared two-colour photo with no extra extras.
        FrameEditorActivity editor = app.eraser.ui.BlurEraserFragmentTest.openEditor(new Intent());
        editor.findViewById(R.id.button_pip_cut).performClick();
        // Request code 9 is the picker for the photo to cut.
        assertEquals(9, shadowOf(editor).getNextStartedActivityForResult().requestCode); // the photo to cut
        // Hands the picked photo straight back to the editor as the picker's result.
        editor.onActivityResult(9, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(200, 200))));
        Intent request = shadowOf(editor).getNextStartedActivity();
        assertEquals(-2, request.getIntExtra("from", 0));
        // A copy, because start calls setClass on its intent, and receiveResult must get the
        // request exactly as recorded.
        CutActivity cut = start(new Intent(request));
        trace(cut, 50, 50, 150, 150);
        cut.findViewById(R.id.cut_done).performClick();

        // Counted before the result is delivered, so exactly one new sticker can be checked.
        int stickers = editor.stickerContainer.getChildCount();
        // Delivers the cut screen's result code and data to the editor as the answer to that
        // request.
        shadowOf(editor).receiveResult(request, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stickers + 1, editor.stickerContainer.getChildCount());
        assertEquals(Color.RED, editor.currentSticker.stickerBitmap.getPixel(100, 100));
        assertEquals(0, Color.alpha(editor.currentSticker.stickerBitmap.getPixel(10, 10)));
    }

    @Test
    public void motionPieceGetsItsEdgeFeatheredAndGoesBack() throws Exception {
        // The motion screen hands over a 100 x 100 piece and its outline at (20, 30) in its view.
        try (OutputStream out = context.openFileOutput("tmp191119", Context.MODE_PRIVATE)) {
            // Written under the same name handOff reads, so the piece and the cut share one file.
            solid(100, 100).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The outline is an 80 x 80 square from (30, 40) to (110, 120).
        ArrayList<Point> points = new ArrayList<>();
        points.add(new Point(30, 40));
        points.add(new Point(110, 40));
        points.add(new Point(110, 120));
        points.add(new Point(30, 120));
        CutActivity cut = start(new Intent().putExtra("from", 999).putParcelableArrayListExtra("crop_path", points)
                .putParcelableArrayListExtra("points", points).putExtra("boundLeft", 20).putExtra("boundTop", 30));

        // Feather mode softens the outline's edge instead of leaving it hard.
        cut.findViewById(R.id.cut_mode_feather).performClick();
        cut.findViewById(R.id.cut_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertNotNull(shadowOf(cut).getResultIntent());
        Bitmap result = handOff();
        // The middle of the piece stays fully opaque.
        assertEquals(255, Color.alpha(result.getPixel(50, 50)));
        // A point near the left side of the outline should be only partly transparent.
        int edge = Color.alpha(result.getPixel(14, 50));
        assertTrue("feathered edge alpha " + edge, edge > 0 && edge < 255);
        // The corner lies outside the outline and is cleared.
        assertEquals(0, Color.alpha(result.getPixel(5, 5)));
    }

    CutActivity start(Intent intent) {
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, intent.setClass(context, CutActivity.class)).setup().get();
        // Runs anything posted during creation before the tests touch the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, cut.getSupportActionBar()); // its own header only
        return cut;
    }

    /** A finger round the rectangle, given in photo pixels and put on the screen by the view. */
    void trace(CutActivity cut, float left, float top, float right, float bottom) {
        // Five points, with the first repeated at the end, so the finger closes the rectangle.
        float[] pts = {left, top, right, top, right, bottom, left, bottom, left, top};
        // The static viewMatrix takes photo pixels to screen coordinates on the cut view.
        CutActivity.viewMatrix.mapPoints(pts);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < pts.length; i += 2) {
            // The first point is DOWN, the last is UP and the ones between are MOVE; event times
            // step by i, so each event comes later than the one before.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pts.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            cut.cropView.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, pts[i], pts[i + 1], 0));
        }
    }

    Bitmap handOff() throws Exception {
        // Reads the shared private file that every cut in these tests writes its output to.
        return BitmapFactory.decodeStream(context.openFileInput("tmp191119"));
    }

    File photo(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            solid(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap solid(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // All red, so red marks a kept pixel and alpha 0 marks a removed one.
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }
}
