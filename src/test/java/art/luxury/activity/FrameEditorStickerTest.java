/*
 * Robolectric tests, with native graphics, that drive FrameEditorActivity through stickers, text,
 * the watermark and saving, then check pixels on screen, in the saved file and in the sticker's
 * own bitmaps. Each test gets an editor from FrameEditorActivityTest().start() and usually idles
 * the main looper after a UI step, so that posted callbacks run before state is read. The static
 * helpers map sticker bitmap points into window coordinates, build taps and drags from MotionEvent
 * sequences, move seek bars through their listeners and compare colours within a tolerance. save
 * runs the whole save flow, including the permission answer, and decodes the file named by the
 * started share activity; FrameEditorToolsTest reuses it.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;

import app.effect.ui.FrameEditorFragmentTest;
import app.effect.ui.TextStickerFragment;
import app.effect.util.ActivityHelper;
import editor.core.text.preview.PreviewManager;
import photo.editor.feature.sticker.StickerView;
import ui.PermissionHelper;
import luxury.art.effect.snapchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorStickerTest {

    @Test
    public void appliedStickerIsDrawnIntoThePhoto() throws Exception {
        // The editor opens on the test photo, blue in the left half and red in the right, which
        // the pixel checks below rely on.
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        Bitmap green = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // A solid green 200 px square becomes the current sticker; idling afterwards lets posted
        // layout run before the sticker's matrix is read.
        editor.addStickerFromBitmap(green, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Dragged left by three quarters of its width.
        float[] ends = screen(editor, editor.currentSticker, 0, 100, 200, 100);
        float width = ends[2] - ends[0], middle = (ends[0] + ends[2]) / 2;
        // The drag starts on the sticker's middle and is sent to the decor view, so it passes
        // through normal window dispatch rather than straight into the sticker.
        drag(root(editor), middle, ends[1], middle - width * 0.75f, ends[1]);
        editor.findViewById(R.id.button_save_pip_image).performClick();
        // Saving merges the sticker into the photo and removes its view; the loop waits up to 100
        // rounds of 50 ms, idling each time, until the container is empty.
        for (int i = 0; i < 100 && editor.stickerContainer.getChildCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, editor.stickerContainer.getChildCount());
        assertEquals(View.GONE, editor.stickerEditLayout.getVisibility()); // no sticker tools without a sticker
        Bitmap shot = Bitmap.createBitmap(editor.canvasView.getWidth(), editor.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.canvasView.draw(new Canvas(shot));
        PointF centre = editor.canvasView.getCenterOfImage();
        // The assertion expects the sticker to have started at the image centre, so after the move
        // its middle lies 0.75 × width left of it and must now be green in the photo itself.
        assertEquals(Color.GREEN, shot.getPixel((int) (centre.x - width * 0.75f), (int) centre.y));
        // Just inside the sticker's old right edge the photo's red right half shows again, so the
        // merged sticker sits only where it was dragged.
        assertEquals(Color.RED, shot.getPixel((int) (centre.x + width / 2 - 5), (int) centre.y));
        // The save shows it.
        assertTrue(count(save(editor), Color.GREEN) > 100);
    }

    @Test
    public void firstHairColourSwatchTintsTheSticker() throws Exception {
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        StickerView sticker = editSticker(editor);
        // Index 0 is the first swatch; the test then checks that the sticker records that index
        // and changes its colour bitmap.
        editor.hairColorAdapter.listener.onColorChanged(0, -1);
        assertEquals(0, sticker.getColorStickerIndex());
        // (25,25) lies in the green upper half of the editSticker bitmap, so any tint makes it
        // differ from pure green.
        assertTrue(sticker.colorBitmap.getPixel(25, 25) != Color.GREEN);
    }

    @Test
    public void textLayerIsInTheSavedImage() throws Exception {
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        editor.findViewById(R.id.button_pip_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text button adds a TextStickerFragment, found after idling by the tag
        // PreviewManager.FRAGMENT_TAG.
        TextStickerFragment text = (TextStickerFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(PreviewManager.FRAGMENT_TAG);
        text.editText.setText("HHHHHHHH");
        text.getView().findViewById(R.id.text_lib_color).performClick();
        // The colour at grid position 3 is read before it is clicked so the test knows what to
        // look for; near compares only red, green and blue, so the forced alpha does not affect
        // the count.
        int colour = (Integer) text.colorGrid.getItemAtPosition(3) | 0xFF000000;
        text.colorGrid.performItemClick(null, 3, 3);
        text.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Eight wide letters give well over 100 pixels of the chosen colour once the text layer is
        // drawn into the save.
        assertTrue(count(save(editor), colour) > 100);
    }

    @Test
    @Config(shadows = FrameEditorFragmentTest.FolderAssets.class) // opens with a frame
    public void watermarkIsSavedOnlyWhileShown() throws Exception {
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        editor.findViewById(R.id.button_pip_sticker).performClick(); // takes the frame off: the watermark is made anew
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.button_pip_watermark).performClick();
        // The screen draws the watermark first; that places it.
        FrameEditorActivity.getWaterMarkView(editor).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // More than 100 pixels that are neither the photo's blue nor its red mean the watermark
        // was drawn into the saved image.
        assertTrue(notPhoto(save(editor)) > 100);
        // imvNone hides the watermark; the next save must then contain nothing but the two photo
        // halves.
        editor.findViewById(R.id.imvNone).performClick();
        assertEquals(0, notPhoto(save(editor)));
    }

    static int count(Bitmap image, int colour) {
        // Every pixel is visited, so a 600 × 400 image takes 240,000 getPixel calls.
        int found = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                found += near(colour, image.getPixel(x, y)) ? 1 : 0;
            }
        }
        return found;
    }

    /** Pixels that are neither the photo's blue (left) nor its red (right), the seam aside. */
    static int notPhoto(Bitmap image) {
        // Columns within 4 px of the middle are skipped because blue and red can blend there when
        // the photo is scaled; for w = 600 that is x = 296 to 304.
        int w = image.getWidth(), count = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (Math.abs(x - w / 2) > 4 && !near(x < w / 2 ? Color.BLUE : Color.RED, image.getPixel(x, y))) count++;
            }
        }
        return count;
    }

    @Test
    public void stickerToolbarPanelsChangeTheSticker() throws Exception {
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        StickerView sticker = editSticker(editor);
        // (50,49) is the last green row, next to the red half, where a blur mixes the two colours
        // and a change is certain.
        Bitmap before = sticker.getSavedStickerBitmap();
        click(editor, R.id.btn_sticker_blur);
        // The blur bar takes effect on setProgress alone, unlike the focal zoom and motion blur
        // bars, which need the release that slide sends.
        editor.blurSeekBar.setProgress(60);
        assertTrue(sticker.getSavedStickerBitmap().getPixel(50, 49) != before.getPixel(50, 49));
        // Setting the blur back to 0 before Done leaves the green corner at (5,5) unblurred, so
        // the skew checks below read pure green or transparent.
        editor.blurSeekBar.setProgress(0);
        click(editor, R.id.btn_blur_sticker_done);
        assertEquals(View.GONE, editor.blurPanel.getVisibility());

        // Skew: the top left corner dragged in; reset brings it back, apply gives the sticker the skew.
        click(editor, R.id.btn_sticker_skew);
        shadowOf(Looper.getMainLooper()).idle();
        // Bitmap point (0,0) is the sticker's top left corner and (30,20) the place it is dragged
        // to, both in window coordinates.
        float[] corner = screen(editor, sticker, 0, 0, 30, 20);
        drag(root(editor), corner[0], corner[1], corner[2], corner[3]);
        // Moving that corner inward leaves the skewed bitmap's (5,5) outside the shape, so it is
        // transparent.
        assertEquals(Color.TRANSPARENT, editor.skewView.getSkewedBitmap().getPixel(5, 5));
        click(editor, R.id.resetSkew);
        // Reset puts the corner back, so (5,5) is covered by the green top half again.
        assertEquals(Color.GREEN, editor.skewView.getSkewedBitmap().getPixel(5, 5));
        drag(root(editor), corner[0], corner[1], corner[2], corner[3]);
        click(editor, R.id.apply_skew);
        // Apply writes the skew into the sticker's saved bitmap, and the alpha check shows skewing
        // leaves the sticker's opacity at full 255.
        assertEquals(Color.TRANSPARENT, sticker.getSavedStickerBitmap().getPixel(5, 5));
        assertEquals(255, sticker.getBitmapAlpha());

        click(editor, R.id.btn_sticker_transparent);
        // The test expects alpha bar progress to become the sticker's bitmap alpha one to one,
        // here 100.
        editor.alphaSeekBar.setProgress(100);
        assertEquals(100, sticker.getBitmapAlpha());
        click(editor, R.id.btn_transparent_sticker_done);
        assertEquals(View.GONE, editor.alphaLayout.getVisibility());
        // The panel is reopened only to check that Back closes it as Done does.
        click(editor, R.id.btn_sticker_transparent);
        editor.onBackPressed();
        assertEquals(View.GONE, editor.alphaLayout.getVisibility());

        // Focal zoom and motion blur take effect when a bar is let go; reopening shows the values.
        before = sticker.getSavedStickerBitmap();
        click(editor, R.id.btn_sticker_focal_zoom);
        slide(editor.focalZoomHorizontalBar, 80);
        slide(editor.focalZoomVerticalBar, 40);
        assertEquals(80, sticker.getFocalZoomHorizontal());
        assertEquals(40, sticker.getFocalZoomVertical());
        // Releasing the bars redraws the sticker, so its saved bitmap no longer matches the
        // snapshot taken before.
        assertFalse(sticker.getSavedStickerBitmap().sameAs(before));
        click(editor, R.id.btn_focal_zoom_sticker_done);
        assertEquals(View.GONE, editor.focalZoomLayout.getVisibility());
        click(editor, R.id.btn_sticker_focal_zoom);
        // Reopening must restore the values held by the sticker, not reset the bars.
        assertEquals(80, editor.focalZoomHorizontalBar.getProgress());
        assertEquals(40, editor.focalZoomVerticalBar.getProgress());
        click(editor, R.id.btn_focal_zoom_sticker_done);

        before = sticker.getSavedStickerBitmap();
        click(editor, R.id.btn_sticker_motion_blur);
        slide(editor.motionBlurDistanceBar, 40);
        slide(editor.motionBlurAngleBar, 25);
        // The test pins the angle that angle bar progress 25 must produce: 90.
        assertEquals(90, sticker.getMotionBlurAngle(), 0.01);
        assertFalse(sticker.getSavedStickerBitmap().sameAs(before));
        click(editor, R.id.btn_motion_blur_sticker_done);
        assertEquals(View.GONE, editor.motionBlurLayout.getVisibility());
        click(editor, R.id.btn_sticker_motion_blur);
        assertEquals(40, editor.motionBlurDistanceBar.getProgress());
        assertEquals(25, editor.motionBlurAngleBar.getProgress());
        click(editor, R.id.btn_motion_blur_sticker_done);
        // Once a panel's Done is pressed the main toolbar is expected to be visible again.
        assertEquals(View.VISIBLE, editor.mainToolbar.getVisibility());
    }

    @Test
    public void editModeShowsTheStickerToolsAndDuplicateIsACopyBeside() throws Exception {
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        StickerView sticker = editSticker(editor);
        assertEquals(View.VISIBLE, editor.stickerEditLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.mainToolbar.getVisibility());
        // In edit mode the header shows the "Sticker" title.
        assertEquals("Sticker", ((TextView) editor.findViewById(R.id.textView_header)).getText().toString());
        Matrix original = sticker.getStickerData().getMatrix();
        // (50,50) is the middle of the 100 px sticker bitmap, mapped into container coordinates
        // before it is tapped.
        float[] c = {50, 50};
        original.mapPoints(c);
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart at the same point form a double tap, which the test expects to
        // duplicate the sticker.
        for (int i = 0; i < 2; i++) {
            sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
            sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i + 10, MotionEvent.ACTION_UP, c[0], c[1], 0));
        }
        assertEquals(2, editor.stickerContainer.getChildCount());
        // The copy is added after the original, so it is child 1.
        StickerView copy = (StickerView) editor.stickerContainer.getChildAt(1);
        assertEquals(original, sticker.getStickerData().getMatrix());
        Matrix beside = new Matrix(original);
        beside.postTranslate(100, 0);
        // The copy keeps the original's matrix shifted 100 px right, while the original's matrix
        // is unchanged.
        assertEquals(beside, copy.getStickerData().getMatrix());

        // Deleting both ends edit mode: the tools go and the header is the editor's again.
        for (StickerView view : new StickerView[]{copy, sticker}) {
            // Indices 0/1 and 4/5 of corners() are two opposite corners, so their average is the
            // sticker's middle; the first tap selects the sticker, and the second lands on its
            // first corner, where the test expects the delete control.
            float[] corner = view.corners();
            touch(view, (corner[0] + corner[4]) / 2, (corner[1] + corner[5]) / 2);
            touch(view, corner[0], corner[1]);
        }
        assertEquals(0, editor.stickerContainer.getChildCount());
        assertEquals(View.GONE, editor.stickerEditLayout.getVisibility());
        // Removing the last sticker also clears the editor's editing flag.
        assertFalse(editor.isEditing);
        assertFalse("Sticker".equals(((TextView) editor.findViewById(R.id.textView_header)).getText().toString()));
    }

    @Test
    public void eraserModesAndSlidersAreKeptAndBackClosesTheEraser() throws Exception {
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        StickerView sticker = editSticker(editor);
        click(editor, R.id.btn_sticker_eraser);
        // idleFor advances the looper clock by 100 ms so delayed posts that set up the eraser run
        // before it is touched.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The finger on the screen reaches the eraser, which stands in for the hidden sticker.
        float[] p = screen(editor, sticker, 50, 20);
        touch(root(editor), p[0], p[1]);
        // An alpha below 16 at that point counts as erased; the sticker itself is at alpha 0 while
        // the eraser view shows it.
        assertTrue(Color.alpha(editor.eraserView.getSourceBitmap().getPixel(50, 20)) < 16);
        assertEquals(0, sticker.getBitmapAlpha());
        click(editor, R.id.btn_eraser_undo);
        // Undo brings back the original opaque green, and redo erases it again.
        assertEquals(Color.GREEN, editor.eraserView.getSourceBitmap().getPixel(50, 20));
        click(editor, R.id.btn_eraser_redo);
        assertTrue(Color.alpha(editor.eraserView.getSourceBitmap().getPixel(50, 20)) < 16);
        click(editor, R.id.layout_redraw);
        // The test fixes the mode numbers: 3 for redraw, 4 for zoom and 2 for eraser, and expects
        // exactly one of the three buttons to be selected at a time.
        assertEquals(3, editor.eraserView.mode);
        assertTrue(editor.redrawButton.isSelected() && !editor.eraserButton.isSelected());
        click(editor, R.id.layout_zoom);
        assertEquals(4, editor.eraserView.mode);
        assertTrue(editor.zoomButton.isSelected() && !editor.redrawButton.isSelected());
        click(editor, R.id.layout_eraser);
        assertEquals(2, editor.eraserView.mode);
        assertTrue(editor.eraserButton.isSelected() && !editor.zoomButton.isSelected());
        slide(editor.sizeSeekBar, 30);
        slide(editor.hardnessSeekBar, 60);
        // Size bar progress 30 must read back as an eraser size of 6, while hardness passes
        // through unchanged as 60.
        assertEquals(6, editor.eraserView.getSizeEraser());
        assertEquals(60, editor.eraserView.getHardness());

        click(editor, R.id.btnBackEraser);
        // Back drops the eraser view entirely, hides its container and gives the sticker its full
        // alpha back.
        assertEquals(null, editor.eraserView);
        assertEquals(View.GONE, editor.eraserContainer.getVisibility());
        assertEquals(View.VISIBLE, editor.mainToolbar.getVisibility());
        assertEquals(255, sticker.getBitmapAlpha());
        // Open again: the sliders come back where they were left.
        editor.sizeSeekBar.setProgress(0);
        click(editor, R.id.btn_sticker_eraser);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(30, editor.sizeSeekBar.getProgress());
        assertEquals(60, editor.hardnessSeekBar.getProgress());
    }

    @Test
    public void stickerShopResultReachesTheStickerPanel() throws Exception {
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        click(editor, R.id.button_pip_sticker);
        shadowOf(Looper.getMainLooper()).idle();
        click(editor, R.id.btn_sticker_shop);
        // The shop is started with a request extra of 2311, which the result below is matched
        // against.
        Intent shop = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(2311, shop.getIntExtra("request", 0));
        int before = editor.stickerShopFragment.pagerAdapter.getCount();
        // The shop downloaded a pack and the user chose to use it.
        File pack = new File(editor.getFilesDir(), "s/Hearts");
        pack.mkdirs();
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(pack, "a.png")));
        new FileOutputStream(new File(pack, "Hearts.dat")).close();
        shadowOf(editor).receiveResult(shop, Activity.RESULT_OK,
                new Intent().putExtra("is_download_completed", true).putExtra("is_use_sticker", "Hearts"));
        shadowOf(Looper.getMainLooper()).idle();
        // A completed download adds one page to the sticker pager and makes the new pack's page
        // current.
        assertEquals(before + 1, editor.stickerShopFragment.pagerAdapter.getCount());
        ViewPager pager = editor.stickerShopFragment.viewPager;
        assertEquals("Hearts", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // A pack already there is only selected.
        pager.setCurrentItem(before);
        // Without is_download_completed the result only selects the page titled Hearts.
        shadowOf(editor).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("is_use_sticker", "Hearts"));
        assertEquals("Hearts", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    @Test
    @Config(shadows = FrameEditorFragmentTest.FolderAssets.class) // lists the sticker categories
    public void backWhilePlacingAStickerDropsItAndLeavesThePhotoWhereItWasFitted() throws Exception {
        ActivityHelper.setup(Robolectric.buildActivity(Activity.class).get()); // the home takes the screen size
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        // The sticker tab's first sticker, tapped.
        click(editor, R.id.button_pip_sticker);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0 of the sticker pager is an AssetListFragment; tapping its first item places that
        // sticker.
        app.effect.ui.AssetListFragment grid = (app.effect.ui.AssetListFragment) editor.stickerShopFragment.pagerAdapter.getItem(0);
        grid.rcv_data.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, editor.stickerContainer.getChildCount());
        // The photo matrix is copied so it can be compared after Back, since the field itself may
        // be changed in place.
        Matrix fitted = new Matrix(editor.photoMatrix);
        editor.onBackPressed();
        assertEquals(0, editor.stickerContainer.getChildCount());
        // Back removes the unconfirmed sticker and must leave the photo's fitted matrix unchanged.
        assertEquals(fitted, editor.photoMatrix);
    }

    @Test
    public void stickerTurnsWithThePhoto() throws Exception {
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        // A cut arrives as a sticker with the tool panels in view.
        editor.addStickerFromBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), true);
        StickerView sticker = editor.currentSticker;
        // cx and cy are the centre of the sticker container, about which the editor turns.
        float cx = editor.stickerContainer.getWidth() / 2f, cy = editor.stickerContainer.getHeight() / 2f;
        float[] c = centre(sticker);
        Matrix onTheLeft = sticker.getStickerData().getMatrix();
        // The translation moves the sticker's middle to 100 px left of the centre, for example
        // from (cx+10, cy-5) to (cx-100, cy).
        onTheLeft.postTranslate(cx - 100 - c[0], cy - c[1]);
        sticker.setMatrix(onTheLeft);
        click(editor, R.id.button_pip_layout);
        // Rotate right is reached through the layout panel and turns the photo a quarter
        // clockwise.
        click(editor, R.id.button_straighten_rotate_right);
        // A quarter clockwise: what was left of the middle is above it.
        float[] after = centre(sticker);
        // With y pointing down, a quarter clockwise turn takes (cx-100, cy) to (cx, cy-100), which
        // is checked within 2 px.
        assertEquals(cx, after[0], 2);
        assertEquals(cy - 100, after[1], 2);
    }

    static float[] centre(StickerView sticker) {
        Bitmap bitmap = sticker.getSavedStickerBitmap();
        // The bitmap's midpoint, for example (50,50) for a 100 px square, is mapped through the
        // sticker matrix into container coordinates.
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        sticker.getStickerData().getMatrix().mapPoints(c);
        return c;
    }

    /** A 100 px sticker, green above red, placed and touched into edit mode. */
    static StickerView editSticker(FrameEditorActivity editor) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        // Rows 50 to 99 are filled red, so rows 0 to 49 stay green.
        new Canvas(bitmap).drawRect(0, 50, 100, 100, red);
        editor.addStickerFromBitmap(bitmap, true);
        StickerView sticker = editor.currentSticker;
        float[] c = {50, 50};
        sticker.getStickerData().getMatrix().mapPoints(c);
        // One tap at the sticker's middle selects it and switches on edit mode.
        touch(sticker, c[0], c[1]);
        return sticker;
    }

    static View root(FrameEditorActivity editor) {
        // Events sent to the decor view start at the window's top left, matching the coordinates
        // screen returns.
        return editor.getWindow().getDecorView();
    }

    /** Where points of the sticker's bitmap are in the window. */
    static float[] screen(FrameEditorActivity editor, StickerView sticker, float... points) {
        // mapPoints rewrites the array in place, so the caller's values are replaced by container
        // coordinates.
        sticker.getStickerData().getMatrix().mapPoints(points);
        int[] at = new int[2];
        editor.stickerContainer.getLocationInWindow(at);
        for (int i = 0; i < points.length; i++) {
            // Even indices are x and get the container's left offset; odd indices are y and get
            // its top offset: with the container at (0,150), (10,20) becomes (10,170).
            points[i] += at[i % 2];
        }
        return points;
    }

    static void click(FrameEditorActivity editor, int id) {
        View button = editor.findViewById(id);
        // The message names the resource, so a hidden button is reported by name; performClick
        // returns true only if a click listener handled it.
        assertTrue(editor.getResources().getResourceEntryName(id) + " is shown", button.isShown());
        assertTrue(button.performClick());
    }

    static void slide(SeekBar bar, int progress) {
        // Start and stop are called on the listener that Robolectric recorded, because setProgress
        // alone never reports tracking, and handlers that act only on release would not run.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    static void drag(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // A single move takes the touch straight from start to end, with events 10 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    static boolean near(int colour, int pixel) {
        // Each of the three colour channels may differ by less than 24 and alpha is ignored:
        // 0xFF00E800 counts as near green because 255 - 232 = 23.
        return Math.abs(Color.red(colour) - Color.red(pixel)) < 24 && Math.abs(Color.green(colour) - Color.green(pixel)) < 24
                && Math.abs(Color.blue(colour) - Color.blue(pixel)) < 24;
    }

    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A tap is a down and an up at the same point 10 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static Bitmap save(FrameEditorActivity editor) throws Exception {
        editor.findViewById(R.id.button_save_pip_image).performClick();
        // Granting the permissions and then replaying the result for the editor's request code 13
        // stands for the user accepting the storage dialog.
        shadowOf(editor.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        editor.onRequestPermissionsResult(13, PermissionHelper.storagePermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent share = null;
        // Other started activities are taken from the queue and skipped; the loop waits up to 100
        // rounds of 50 ms for one that carries KEY_CHOOSE.
        for (int i = 0; i < 100 && (share == null || !share.hasExtra("KEY_CHOOSE")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(editor).getNextStartedActivity();
        }
        // If no activity was started at all, share is still null and this call throws, failing the
        // test.
        return BitmapFactory.decodeFile(share.getStringExtra("KEY_CHOOSE"));
    }
}
