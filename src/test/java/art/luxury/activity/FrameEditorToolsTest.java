/*
 * Robolectric tests, with native graphics, that each open one editor tool on the test photo, drive
 * its fragment and check the resulting photoBitmap or blurredBitmap, along with whether the tool's
 * fragment tag was removed. click asserts that a button is shown, clicks it, idles the main looper
 * and returns the editor's current photo, so tests can click and then inspect the result.
 * Fragments are found by their tags, and touch sends a single raw MotionEvent action (0 down, 1
 * up, 2 move), so gestures are built from several calls. Frame and background tests run with the
 * FolderAssets shadow and use tap, which waits for threaded decoding; strokeAndSave serves both
 * the blur and colour splash editors.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.effect.ui.FrameEditorFragmentTest;
import java.io.File;
import java.io.FileOutputStream;

import luxury.art.effect.snapchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Each tool button of the editor, run on the blue-left, red-right 600 x 400 photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorToolsTest {

    /**
     * Each test assigns the editor before using the helpers, which all read this field.
     */
    FrameEditorActivity editor;

    Bitmap click(int id) {
        assertTrue(editor.getResources().getResourceEntryName(id) + " is shown", editor.findViewById(id).isShown());
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // photoBitmap is read after the click because a tool may replace the bitmap rather than
        // change it.
        return editor.photoBitmap;
    }

    Fragment fragment(String tag) {
        return editor.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void layoutButtonsRotateAndMirrorThePhoto() throws Exception {
        editor = new FrameEditorActivityTest().start();
        click(R.id.button_pip_layout);
        Bitmap left = click(R.id.button_straighten_rotate_left);
        // Turned a quarter anticlockwise: blue at the bottom, red on top.
        assertEquals(400, left.getWidth());
        assertEquals(Color.RED, left.getPixel(200, 10));
        assertEquals(Color.BLUE, left.getPixel(200, 590));
        // Turning right from there brings back the original layout, with blue on the left and red
        // on the right.
        Bitmap right = click(R.id.button_straighten_rotate_right);
        assertEquals(Color.BLUE, right.getPixel(10, 200));
        assertEquals(Color.RED, right.getPixel(590, 200));
        Bitmap mirrored = click(R.id.button_straighten_flip_horizontal);
        assertEquals(Color.RED, mirrored.getPixel(10, 200));
        assertEquals(Color.BLUE, mirrored.getPixel(590, 200));
        // Upside down leaves left and right where they are.
        Bitmap upsideDown = click(R.id.button_straighten_flip_vertical);
        assertEquals(Color.RED, upsideDown.getPixel(10, 200));
        assertEquals(Color.BLUE, upsideDown.getPixel(590, 200));
    }

    @Test
    public void borderButtonFramesThePhotoInTheChosenBand() throws Exception {
        editor = new FrameEditorActivityTest().start();
        click(R.id.btnFrameEditorBorderBitmap);
        photo.editor.feature.border.BorderFragment border = editor.borderFragment;
        // The test sets widthBar to 20, which must give a band narrower than 100 px, since
        // (100,200) stays blue.
        border.widthBar.setProgress(20);
        border.getView().findViewById(R.id.border_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap photo = editor.photoBitmap;
        // The width stays 600, so the border is painted over the photo's own edge instead of
        // enlarging it.
        assertEquals(600, photo.getWidth());
        assertEquals(border.borderColor, photo.getPixel(5, 200));
        assertEquals(Color.BLUE, photo.getPixel(100, 200));
        assertNull(fragment("borderBitmapFragment"));
    }

    @Test
    public void borderButtonTappedAgainKeepsTheOpenPanel() throws Exception {
        editor = new FrameEditorActivityTest().start();
        click(R.id.btnFrameEditorBorderBitmap);
        photo.editor.feature.border.BorderFragment border = editor.borderFragment;
        click(R.id.btnFrameEditorBorderBitmap);
        // A second tap on the border button must keep the same fragment instance under its tag,
        // not add another one.
        assertEquals(border, fragment("borderBitmapFragment"));
        border.getView().findViewById(R.id.border_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment("borderBitmapFragment"));
    }

    @Test
    public void glitchButtonShiftsTheColourChannels() throws Exception {
        editor = new FrameEditorActivityTest().start();
        click(R.id.button_pip_glitch);
        editor.glitchFragment.shiftBar.setProgress(20);
        editor.glitchFragment.getView().findViewById(R.id.glitch_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Red is read 60 px to the right: just left of the seam the blue half turns magenta.
        assertEquals(Color.MAGENTA, editor.photoBitmap.getPixel(280, 200));
        assertEquals(Color.BLUE, editor.photoBitmap.getPixel(100, 200));
        assertNull(fragment("glitch_fragment"));
    }

    @Test
    public void cropButtonCutsThePhotoToTheChosenShape() throws Exception {
        editor = new FrameEditorActivityTest().start();
        click(R.id.button_pip_crop);
        app.crop.CropFragment crop = (app.crop.CropFragment) fragment("crop_fragment");
        // button2 picks a crop shape whose result must not be 600 wide.
        crop.getView().findViewById(R.id.button2).performClick();
        crop.getView().findViewById(R.id.button_apply_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap photo = editor.photoBitmap;
        assertNotEquals(600, photo.getWidth());
        assertNull(fragment("crop_fragment"));
    }

    @Test
    public void brushButtonPaintsAStrokeIntoThePhoto() throws Exception {
        editor = new FrameEditorActivityTest().start();
        click(R.id.button_pip_brush);
        app.brush.ui.BrushFragment brush = (app.brush.ui.BrushFragment) fragment("brushFragment");
        app.brush.ui.BrushView view = brush.brushView;
        view.setMode(2); // a solid line
        // The brush works on the photo scaled to the screen.
        float k = view.source.getWidth() / 600f;
        float[] line = {100 * k, 200 * k, 200 * k, 200 * k};
        // The view's matrix takes source coordinates to view coordinates, where the touches must
        // land.
        view.matrix.mapPoints(line);
        long t = android.os.SystemClock.uptimeMillis();
        // The raw actions 0, 2 and 1 are down, move and up.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, line[0], line[1], 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, 2, line[2], line[3], 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, 1, line[2], line[3], 0));
        brush.getView().findViewById(R.id.btnSave_brush).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap photo = editor.photoBitmap;
        // The checks use k-scaled coordinates, so the saved photo is expected at the brush
        // source's size; the stroke's middle is white and a point 180 px above it is still blue.
        assertEquals(Color.WHITE, photo.getPixel((int) (150 * k), (int) (200 * k)));
        assertEquals(Color.BLUE, photo.getPixel((int) (150 * k), (int) (20 * k)));
        assertNull(fragment("brushFragment"));
    }

    @Test
    public void brushButtonTappedAgainKeepsTheOpenPanel() throws Exception {
        editor = new FrameEditorActivityTest().start();
        click(R.id.button_pip_brush);
        Fragment brush = fragment("brushFragment");
        click(R.id.button_pip_brush);
        // A second tap on the brush button must keep the open fragment; Back then removes it.
        assertEquals(brush, fragment("brushFragment"));
        brush.getView().findViewById(R.id.btnBack_brush).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment("brushFragment"));
    }

    @Test
    @Config(shadows = FrameEditorFragmentTest.FolderAssets.class)
    public void blenderBarFadesThePhotoOnABackground() throws Exception {
        editor = new FrameEditorActivityTest().start();
        click(R.id.button_pip);
        tap(R.id.recyclerView_pattern, 0);
        tap(R.id.recyclerView_pattern, 0); // the first category's background in place of the frame
        click(R.id.button_pip_blender);
        // skb_pip_foreground is the photo's transparency bar, labelled with the transparent_photo
        // string once blender mode is on.
        SeekBar photo = editor.findViewById(R.id.skb_pip_foreground);
        assertEquals(editor.getString(R.string.transparent_photo), ((android.widget.TextView) editor.findViewById(R.id.txt_frame_transparent_frame)).getText().toString());
        assertTrue(photo.isShown());
        photo.setProgress(100);
        Bitmap shot = Bitmap.createBitmap(editor.canvasView.getWidth(), editor.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.canvasView.draw(new android.graphics.Canvas(shot));
        android.graphics.PointF centre = editor.canvasView.getCenterOfImage();
        // Progress 100 is expected to draw the photo at alpha 100, plus or minus 2, over the
        // background, checked just left of the image centre.
        assertEquals(100, Color.alpha(shot.getPixel((int) centre.x - 20, (int) centre.y)), 2);
    }

    static void touch(android.view.View view, int action, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        // Only one event is sent, so callers build gestures from several calls.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void motionButtonTrailsTheTracedPartTowardsTheTouch() throws Exception {
        editor = new FrameEditorActivityTest().start();
        click(R.id.button_pip_motion);
        app.motion.MotionEffectFragment motion = (app.motion.MotionEffectFragment) fragment("motion_fragment");
        app.motion.LassoView lasso = motion.lassoView;
        // A square traced in the blue half, then dragged into the red half.
        touch(lasso, 0, 20, 60);
        for (int i = 1; i <= 4; i++) touch(lasso, 2, 20 + 20 * i, 60);
        for (int i = 1; i <= 4; i++) touch(lasso, 2, 100, 60 + 20 * i);
        for (int i = 1; i <= 4; i++) touch(lasso, 2, 100 - 20 * i, 140);
        touch(lasso, 2, 20, 120);
        // After the up that closes the trace, a further move to (250,100) is the touch the traced
        // part is drawn towards.
        touch(lasso, 1, 20, 100);
        touch(lasso, 2, 250, 100);
        motion.getView().findViewById(R.id.button_apply_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap photo = editor.photoBitmap;
        // k converts lasso view coordinates into photo pixels.
        float k = photo.getWidth() / (float) lasso.getWidth();
        // (170,100) lies on the path from the square towards (250,100) and must be painted over,
        // while (170,20), above that path, keeps its red.
        assertNotEquals(Color.RED, photo.getPixel((int) (170 * k), (int) (100 * k)));
        assertEquals(Color.RED, photo.getPixel((int) (170 * k), (int) (20 * k)));
        assertNull(fragment("motion_fragment"));
    }

    @Test
    public void pipButtonSetsThePhotoIntoTheFirstContainer() throws Exception {
        editor = new FrameEditorActivityTest().start();
        click(R.id.button_pip_pip);
        app.effect.ui.PipFragment pip = (app.effect.ui.PipFragment) fragment("pip_fragment");
        // Saving with no choice made uses the default container.
        pip.getView().findViewById(R.id.btnSave_pip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first name that the asset list returns is the container the saved photo must match
        // in size.
        String name = editor.getAssets().list("pip/container")[0];
        Bitmap container = android.graphics.BitmapFactory.decodeStream(editor.getAssets().open("pip/container/" + name));
        assertEquals(container.getWidth(), editor.photoBitmap.getWidth());
        assertEquals(container.getHeight(), editor.photoBitmap.getHeight());
        assertNull(fragment("pip_fragment"));
    }

    @Test
    public void adjustmentButtonAppliesTheChosenFilterToThePhoto() throws Exception {
        editor = new FrameEditorActivityTest().start();
        click(R.id.button_pip_adj);
        app.effect.ui.EffectFragment effects = editor.filterFragment.effectFragment;
        effects.applyBeautyItem(2, effects.effectParams); // Mono
        click(R.id.button_apply_filter);
        // The filtered result is put in blurredBitmap, not photoBitmap, though at the same width.
        Bitmap filtered = editor.blurredBitmap;
        assertEquals(editor.photoBitmap.getWidth(), filtered.getWidth());
        int pixel = filtered.getPixel(10, 10);
        assertNotEquals(Color.BLUE, pixel);
        // Red and blue within 2 of each other show the blue pixel was turned to grey.
        assertEquals(Color.red(pixel), Color.blue(pixel), 2);
    }
    @Test
    public void blurEffectButtonBlursThePhotoOutsideTheFocus() throws Exception {
        editor = new FrameEditorActivityTest().start();
        click(R.id.button_pip_blur_effect);
        app.effect.ui.EffectEditorFragment blur = (app.effect.ui.EffectEditorFragment) fragment("effect_fragment");
        // Saving straight away uses the effect editor's default focus.
        blur.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap photo = editor.photoBitmap;
        // At the seam's top end red and blue run together.
        int pixel = photo.getPixel(photo.getWidth() / 2, 2);
        // Both channels above 20 show that blue and red were mixed, so the blur reached that spot.
        assertTrue(Color.red(pixel) > 20 && Color.blue(pixel) > 20);
        assertNull(fragment("effect_fragment"));
    }

    void tap(int listId, int position) throws Exception {
        RecyclerView list = editor.findViewById(listId);
        // Idling first lets the RecyclerView lay out, so the view holder at position exists.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Backgrounds are decoded on a thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Just inside the first opaque pixel of the canvas's middle row: a frame's border, if one is on. */
    int frameEdge() {
        Bitmap shot = Bitmap.createBitmap(editor.canvasView.getWidth(), editor.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.canvasView.draw(new android.graphics.Canvas(shot));
        int y = (int) editor.canvasView.getCenterOfImage().y, x = 0;
        while (Color.alpha(shot.getPixel(x, y)) < 255) x++;
        // Three pixels in from the first opaque pixel lands inside the frame's edge, not on its
        // anti-aliased border.
        return shot.getPixel(x + 3, y);
    }

    /** The edge colour of the one frame category's frame at index. */
    int frameEdgeOf(int index) throws Exception {
        String name = editor.getAssets().list("frames/basic")[index];
        // Pixel (0,100) on the left edge of the frame asset is the colour frameEdge is compared
        // against.
        return android.graphics.BitmapFactory.decodeStream(editor.getAssets().open("frames/basic/" + name)).getPixel(0, 100);
    }

    @Test
    @Config(shadows = FrameEditorFragmentTest.FolderAssets.class)
    public void frameTabPutsTheTappedFrameOverThePhoto() throws Exception {
        editor = new FrameEditorActivityTest().start();
        // The editor opens on the Frames tab: the one category's frames, the second on the photo.
        assertTrue(editor.findViewById(R.id.rcv_frame_overlay_list).isShown());
        // The editor starts with the category's second frame applied, so its edge shows first.
        int first = frameEdgeOf(0), second = frameEdgeOf(1);
        assertEquals(second, frameEdge());
        tap(R.id.rcv_frame_overlay_list, 0);
        assertEquals(first, frameEdge());
        tap(R.id.rcv_frame_overlay_list, 1);
        assertEquals(second, frameEdge());
        // The photo is centred in the frame: its blue/red seam at the frame's middle.
        Bitmap shot = Bitmap.createBitmap(editor.canvasView.getWidth(), editor.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.canvasView.draw(new android.graphics.Canvas(shot));
        // left and right are the first and last fully opaque pixels of the middle row, which are
        // the frame's outer edges.
        int y = (int) editor.canvasView.getCenterOfImage().y, left = 0, right = shot.getWidth() - 1;
        while (Color.alpha(shot.getPixel(left, y)) < 255) left++;
        while (Color.alpha(shot.getPixel(right, y)) < 255) right--;
        // Checking 15 px either side of the frame's middle finds the photo's blue and red, so the
        // seam is centred.
        assertEquals(Color.BLUE, shot.getPixel((left + right) / 2 - 15, y));
        assertEquals(Color.RED, shot.getPixel((left + right) / 2 + 15, y));
        // The frame is drawn over the photo without changing the photo bitmap itself.
        assertEquals(Color.BLUE, editor.photoBitmap.getPixel(10, 200));
        // No overlays to offer: their tab stays hidden.
        assertEquals(android.view.View.GONE, editor.findViewById(R.id.button_overlay).getVisibility());
        Bitmap saved = FrameEditorStickerTest.save(editor); // the frame's size, its edge included
        // Column 3 of the saved image's middle row carries the second frame's edge colour.
        FrameEditorActivityTest.assertColour(second, saved.getPixel(3, saved.getHeight() / 2));
    }

    static void downloadBackground(String name, int colour) throws Exception {
        // A download is stood for by a folder under bg/ in the app's files holding one 300 × 200
        // solid-colour PNG named 1.png.
        File folder = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "bg/" + name);
        folder.mkdirs();
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "1.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    @Config(shadows = FrameEditorFragmentTest.FolderAssets.class)
    public void backgroundTabOpensTheShopAndMakesThePickedBackgroundThePhoto() throws Exception {
        editor = new FrameEditorActivityTest().start();
        // The two background categories come with the shop button.
        click(R.id.button_pip);
        click(R.id.btnAddBackground);
        ShadowActivity.IntentForResult shop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        // The background shop is opened for result with a request extra of 2313.
        assertEquals(2313, shop.intent.getIntExtra("request", 0));
        // A download in the shop is listed on return, and its picture becomes the photo.
        downloadBackground("test_yellow", Color.YELLOW);
        // -1 is Activity.RESULT_OK; after the download the list grows from two asset categories to
        // three.
        shadowOf(editor).receiveResult(shop.intent, -1, new android.content.Intent().putExtra("is_download_completed", true));
        assertEquals(3, editor.patternAdapter.getItemCount());
        // The category is found by name, because where it sits in the list depends on
        // categoryNames.
        tap(R.id.recyclerView_pattern, editor.categoryNames.indexOf("test_yellow"));
        tap(R.id.recyclerView_pattern, 0);
        assertEquals(Color.YELLOW, editor.photoBitmap.getPixel(10, 10));
        // A category chosen in the shop is opened.
        shadowOf(editor).receiveResult(shop.intent, -1, new android.content.Intent().putExtra("is_use_sticker", "basic"));
        tap(R.id.recyclerView_pattern, 0);
        String[] cut = editor.getAssets().list("cut/basic");
        Bitmap asset = android.graphics.BitmapFactory.decodeStream(editor.getAssets().open("cut/basic/" + cut[0]));
        assertEquals(asset.getPixel(10, 10), editor.photoBitmap.getPixel(10, 10));
    }

    /**
     * Opens the blur or splash editor with its button, strokes from (x0, y) to (x1, y) of the 600 x 400 photo and
     * saves. Returns the photo's scale in the editor.
     */
    float strokeAndSave(int button, float x0, float x1, float y) {
        click(button);
        app.eraser.ui.BlurEraserFragment fragment = (app.eraser.ui.BlurEraserFragment) fragment("blur_fragment");
        // k converts photo pixels to the editor's source bitmap, for example 0.5 when the source
        // is 300 wide.
        float k = fragment.sourceBitmap.getWidth() / 600f;
        float[] line = {x0 * k, y * k, x1 * k, y * k};
        // The draw view's matrix takes source coordinates to the view coordinates the touches
        // need.
        fragment.drawView.matrix.mapPoints(line);
        touch(fragment.drawView, 0, line[0], line[1]);
        touch(fragment.drawView, 2, line[2], line[3]);
        touch(fragment.drawView, 1, line[2], line[3]);
        fragment.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return k;
    }

    @Test
    public void blurButtonBlursWherePaintedAndTheBlurBarBlursThePhoto() throws Exception {
        editor = new FrameEditorActivityTest().start();
        // The stroke runs along y = 300 from x = 200 to 400, across the seam at 300.
        float k = strokeAndSave(R.id.button_pip_blur, 200, 400, 300);
        Bitmap photo = editor.photoBitmap;
        // (298,300) is on the stroke beside the seam, so blurring mixes in red; (298,100), off the
        // stroke, stays pure blue.
        int pixel = photo.getPixel((int) (298 * k), (int) (300 * k));
        assertTrue(Color.red(pixel) > 20 && Color.blue(pixel) > 20);
        assertEquals(Color.BLUE, photo.getPixel((int) (298 * k), (int) (100 * k)));
        assertNull(fragment("blur_fragment"));
        SeekBar bar = editor.findViewById(R.id.pip_blur_seek_bar);
        bar.setProgress(80);
        // Calling the editor's listener directly stands for releasing the bar, after which the
        // whole photo is blurred into blurredBitmap.
        editor.seekBarListener.onStopTrackingTouch(bar);
        pixel = editor.blurredBitmap.getPixel((int) (298 * k), (int) (100 * k));
        assertTrue(Color.red(pixel) > 20 && Color.blue(pixel) > 20);
    }

    @Test
    public void colourSplashButtonTurnsThePhotoGreyOutsideThePaint() throws Exception {
        editor = new FrameEditorActivityTest().start();
        // The stroke lies in the red half along y = 200, from x = 350 to 550.
        float k = strokeAndSave(R.id.button_pip_color, 350, 550, 200);
        Bitmap photo = editor.photoBitmap;
        // Painted pixels keep their colour, while (450,20), outside the paint, turns grey, with
        // its channels equal within 1.
        assertEquals(Color.RED, photo.getPixel((int) (450 * k), (int) (200 * k)));
        int grey = photo.getPixel((int) (450 * k), (int) (20 * k));
        assertEquals(Color.red(grey), Color.blue(grey), 1);
        assertEquals(Color.red(grey), Color.green(grey), 1);
        assertNull(fragment("blur_fragment"));
    }

    /** As from the home's background button, where the assets list frame folders as a device does. */
    @Test
    @org.robolectric.annotation.Config(shadows = app.effect.ui.FrameEditorFragmentTest.FolderAssets.class)
    public void overlayEditorOpensOverTheFramesAndSavesIntoThePhoto() throws Exception {
        // openOverlay opens the editor with the overlay fragment already added.
        editor = app.eraser.ui.BlurEraserFragmentTest.openEditor(new android.content.Intent().putExtra("openOverlay", true));
        art.luxury.overlay.editor.OverlayFragment overlay = (art.luxury.overlay.editor.OverlayFragment) fragment("overlayFragment");
        Bitmap base = overlay.baseBitmap;
        overlay.getView().findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base.getWidth(), editor.photoBitmap.getWidth());
        // After saving, the photo takes the overlay's base bitmap's width and its pixel at (5,5).
        assertEquals(base.getPixel(5, 5), editor.photoBitmap.getPixel(5, 5));
        assertNull(fragment("overlayFragment"));
    }

    @Test
    public void replaceButtonMakesThePickedPhotoTheEditorsPhoto() throws Exception {
        new art.luxury.mainHome.StartHomeActivityTest().forgetFileProviderRoots();
        editor = new FrameEditorActivityTest().start();
        File file = new File(editor.getFilesDir(), "other.png");
        Bitmap green = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (java.io.OutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.button_pip_replace);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The picker is started for result with request code 216.
        assertEquals(216, pick.requestCode);
        // A content Uri whose provider tells no file path.
        shadowOf(editor).receiveResult(pick.intent, -1,
                new android.content.Intent().setData(app.effect.util.ViewUtils.getUriForFile(editor, file, false)));
        shadowOf(Looper.getMainLooper()).idle();
        // The picked 300 × 300 image replaces the 600 × 400 photo.
        assertEquals(300, editor.photoBitmap.getWidth());
        Bitmap shot = Bitmap.createBitmap(editor.canvasView.getWidth(), editor.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.canvasView.draw(new android.graphics.Canvas(shot));
        android.graphics.PointF centre = editor.canvasView.getCenterOfImage();
        // Green on both sides of the centre shows the new photo is the one drawn, not the old blue
        // and red.
        assertEquals(Color.GREEN, shot.getPixel((int) centre.x - 20, (int) centre.y));
        assertEquals(Color.GREEN, shot.getPixel((int) centre.x + 20, (int) centre.y));
        android.graphics.RectF drawn = new android.graphics.RectF(0, 0, 300, 300);
        editor.photoMatrix.mapRect(drawn);
        // The mapped square stays square within 1 px, so the new photo is scaled evenly in x and
        // y.
        assertEquals(drawn.width(), drawn.height(), 1);
    }
}
