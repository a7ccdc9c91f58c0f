/*
 * Robolectric tests of the frame editor, started the way the photo list starts it, on a 600 x 400
 * PNG that is blue on the left and red on the right. They check what the canvas and the window
 * draw, the save path from the permission request through the background save to the share screen
 * or no share screen, the steps of the back button, adding a text layer and keeping it across
 * recreation, and closing on an unreadable path. Saving finishes off the main thread, so those
 * tests poll with short sleeps and looper idles, up to 100 times.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.effect.ui.TextStickerFragment;
import app.sticker.util.AppSession;
import editor.core.text.preview.PreviewManager;
import lib.photo.editor.effect.task.BackgroundTask;
import luxury.art.effect.snapchat.R;
import photo.editor.widget.text.TextStickerView;
import ui.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorActivityTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void opensOnThePhotoFittedToTheCanvas() throws Exception {
        FrameEditorActivity editor = start();
        // A snapshot the size of the canvas view, drawn by the view itself.
        Bitmap shot = Bitmap.createBitmap(editor.canvasView.getWidth(), editor.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.canvasView.draw(new Canvas(shot));
        PointF centre = editor.canvasView.getCenterOfImage();
        int y = (int) centre.y;
        // Two pixels either side of the image centre find the seam, so the photo is centred; the
        // edge columns show it fills the full width.
        assertEquals(Color.BLUE, shot.getPixel((int) centre.x - 2, y));
        assertEquals(Color.BLUE, shot.getPixel(1, y));
        assertEquals(Color.RED, shot.getPixel((int) centre.x + 2, y));
        assertEquals(Color.RED, shot.getPixel(shot.getWidth() - 2, y));
        // 600 x 400 fitted to the width is 2/3 as high: nothing drawn above or below it.
        int half = shot.getWidth() / 3;
        // Fitted to the width, the photo's half height is width / 3; a 900-wide canvas gives 600
        // high, 300 each side of centre. Two pixels inside the top is still blue.
        assertEquals(Color.BLUE, shot.getPixel(1, y - half + 2));
        // Two pixels beyond the top and bottom edges no longer shows the photo.
        assertNotEquals(Color.BLUE, shot.getPixel(1, y - half - 2));
        assertNotEquals(Color.BLUE, shot.getPixel(1, y + half + 2));
        // The first watermark is drawn over the photo.
        assertFalse(FrameEditorActivity.getWaterMarkView(editor).isHidden());
        // With the panels closed nothing covers the photo: the window shows its lower left corner as it is.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = editor.getWindow().getDecorView();
        Bitmap window = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(window));
        int[] at = new int[2];
        // The canvas's offset in the window turns canvas coordinates into window coordinates.
        editor.canvasView.getLocationInWindow(at);
        // Two pixels above the photo's bottom edge, in its left column, still shows pure blue.
        assertEquals(Color.BLUE, window.getPixel(at[0] + 1, at[1] + y + half - 2));
    }

    @Test
    public void saveAsksForStorageThenWritesThePhotoAndOpensTheShareScreen() throws Exception {
        FrameEditorActivity editor = start();
        editor.findViewById(R.id.button_save_pip_image).performClick();
        // Save asks for storage first, with request code 13.
        assertEquals(13, shadowOf(editor).getLastRequestedPermission().requestCode);
        shadowOf(editor).clearNextStartedActivities(); // the permission request itself

        // The shadow grants the permissions so later checks pass, and the result is then delivered
        // by hand.
        shadowOf(editor.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        editor.onRequestPermissionsResult(13, PermissionHelper.storagePermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent share = null;
        // Polls for up to 100 × 50 ms, five seconds, for the share screen to start.
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        // KEY_CHOOSE carries the path of the saved file.
        File saved = new File(share.getStringExtra("KEY_CHOOSE"));
        // Canonical paths compare equal even if either path has relative parts or links.
        assertEquals(new File(AppSession.savedImagesPath).getCanonicalPath(), saved.getParentFile().getCanonicalPath());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The saved image keeps the 3:2 shape within a fiftieth of its width; at 600 x 400, 1200
        // equals 1200 with 12 allowed.
        assertEquals(3 * image.getHeight(), 2 * image.getWidth(), image.getWidth() / 50f);
        // Eight pixels either side of centre and the corners, checked with a tolerance rather than
        // exact colours.
        assertColour(Color.BLUE, image.getPixel(image.getWidth() / 2 - 8, image.getHeight() / 2));
        assertColour(Color.BLUE, image.getPixel(2, 2));
        assertColour(Color.RED, image.getPixel(image.getWidth() / 2 + 8, image.getHeight() / 2));
        assertColour(Color.RED, image.getPixel(image.getWidth() - 3, image.getHeight() - 3));
        // The editor stays open after saving.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void saveThatCannotWriteThePhotoOpensNoShareScreen() throws Exception {
        FrameEditorActivity editor = start();
        // A file where the pictures folder should be: the photo cannot be written.
        File folder = new File(AppSession.savedImagesPath);
        // Creates the parent, removes any folder and puts an empty file in its place.
        folder.getParentFile().mkdirs();
        folder.delete();
        new FileOutputStream(folder).close();
        editor.findViewById(R.id.button_save_pip_image).performClick();
        shadowOf(editor).clearNextStartedActivities(); // the permission request itself
        shadowOf(editor.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        editor.onRequestPermissionsResult(13, PermissionHelper.storagePermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Waits for the save task itself, since no share screen will appear to signal the end.
        for (int i = 0; i < 100 && editor.saveTask.getStatus() != BackgroundTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(BackgroundTask.Status.FINISHED, editor.saveTask.getStatus());
        // A save that fails starts nothing and leaves the editor open.
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void backClosesTheOpenPanelThenAsksToDiscardThenFinishes() throws Exception {
        FrameEditorActivity editor = start();
        assertEquals(0, editor.viewFlipper.getDisplayedChild());
        editor.onBackPressed();
        // The first back switches the flipper to child 10 and shows no dialog.
        assertEquals(10, editor.viewFlipper.getDisplayedChild());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        editor.onBackPressed();
        // The second back asks before discarding.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(editor.isFinishing());
        // Confirming the dialog finishes the editor once the looper runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void textButtonOpensTheTextEditorAndApplyAddsTheTextLayer() throws Exception {
        FrameEditorActivity editor = start();
        editor.findViewById(R.id.button_pip_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text editor is found under PreviewManager's tag.
        TextStickerFragment text = (TextStickerFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(PreviewManager.FRAGMENT_TAG);
        assertTrue(text.getView().isShown());
        text.editText.setText("Hello");
        text.getView().findViewById(R.id.text_lib_color).performClick();
        // The colour at grid position 3 is read first, then that same item is clicked.
        int colour = (Integer) text.colorGrid.getItemAtPosition(3);
        text.colorGrid.performItemClick(null, 3, 3);
        text.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextStickerView layer = PreviewManager.textViews(editor.stickerContainer).get(0);
        assertTrue(layer.isShown());
        assertEquals("Hello", layer.getTextData().text);
        // Forcing the alpha byte to 0xFF expects the layer paint to be fully opaque, even if the
        // grid value carries no alpha.
        assertEquals(colour | 0xFF000000, layer.getTextData().paint.getColor());
        // Applying removes the text editor fragment.
        assertEquals(null, editor.getSupportFragmentManager().findFragmentByTag(PreviewManager.FRAGMENT_TAG));
        // The text layer is kept when the editor is recreated.
        Bundle state = new Bundle();
        // The saved state and the same intent rebuild a new editor, which has to restore the text
        // layer.
        editor.onSaveInstanceState(state);
        FrameEditorActivity again = Robolectric.buildActivity(FrameEditorActivity.class, editor.getIntent()).setup(state).get();
        assertEquals("Hello", PreviewManager.textViews(again.stickerContainer).get(0).getTextData().text);
    }

    /** JPEG keeps a colour within a few steps. */
    static void assertColour(int colour, int pixel) {
        // Each channel may differ by up to 8.
        assertEquals(Color.red(colour), Color.red(pixel), 8);
        assertEquals(Color.green(colour), Color.green(pixel), 8);
        assertEquals(Color.blue(colour), Color.blue(pixel), 8);
    }

    @Test
    public void unreadablePhotoShowsTheLoadErrorAndClosesTheEditor() {
        // A path that does not exist, with no size cap or frame extras.
        Intent intent = new Intent(context, FrameEditorActivity.class).putExtra("selectedImagePath", "/no/such.png");
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        // The editor finishes during setup and shows the load-error toast.
        assertTrue(editor.isFinishing());
        assertEquals(context.getString(R.string.save_image_lib_loading_error_message), ShadowToast.getTextOfLatestToast());
    }

    FrameEditorActivity start() throws Exception {
        File file = File.createTempFile("photo", ".png");
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        // Blue on the left half, red on the right.
        photo.eraseColor(Color.BLUE);
        // The clip limits drawColor to the right half, x 300 to 600.
        Canvas right = new Canvas(photo);
        right.clipRect(300, 0, 600, 400);
        right.drawColor(Color.RED);
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extras ListPhotoActivity writes.
        Intent intent = new Intent(context, FrameEditorActivity.class).putExtra("selectedImagePath", file.getPath())
                .putExtra("MAX_SIZE", 1500).putExtra("selectedFrameRes", 0).putExtra("selectedFrameType", 0);
        // setup runs create, start and resume, and the idle runs the work the editor posted while
        // loading.
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }
}
