package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.effect.ui.TextStickerFragment;
import editor.core.text.preview.PreviewManager;
import photo.editor.feature.sticker.StickerView;
import ui.PermissionHelper;
import luxury.art.effect.snapchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorStickerTest {

    @Test
    public void appliedStickerIsDrawnIntoThePhoto() throws Exception {
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        Bitmap green = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        editor.addStickerFromBitmap(green, true);
        editor.findViewById(R.id.button_save_pip_image).performClick();
        for (int i = 0; i < 100 && editor.stickerContainer.getChildCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, editor.stickerContainer.getChildCount());
        Bitmap shot = Bitmap.createBitmap(editor.canvasView.getWidth(), editor.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.canvasView.draw(new Canvas(shot));
        PointF centre = editor.canvasView.getCenterOfImage();
        assertEquals(Color.GREEN, shot.getPixel((int) centre.x, (int) centre.y));
    }

    @Test
    public void firstHairColourSwatchTintsTheSticker() throws Exception {
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        Bitmap grey = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        editor.addStickerFromBitmap(grey, true);
        StickerView sticker = editor.currentSticker;
        float[] c = {25, 25};
        sticker.getStickerData().getMatrix().mapPoints(c);
        touch(sticker, c[0], c[1]);
        editor.colorStickerAdapter.listener.onColorChanged(0, -1);
        assertEquals(0, sticker.getColorStickerIndex());
        assertTrue(sticker.colorBitmap.getPixel(25, 25) != Color.GRAY);
    }

    @Test
    public void erasedStickerPixelsClearAndUndoBringsThemBack() throws Exception {
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        Bitmap green = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        editor.addStickerFromBitmap(green, true);
        StickerView sticker = editor.currentSticker;
        float[] c = {100, 100};
        sticker.getStickerData().getMatrix().mapPoints(c);
        touch(sticker, c[0], c[1]);
        editor.findViewById(R.id.btn_sticker_eraser).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        touch(editor.eraserView, c[0], c[1]);
        assertEquals(Color.TRANSPARENT, editor.eraserView.getSourceBitmap().getPixel(100, 100));
        editor.findViewById(R.id.btn_eraser_undo).performClick();
        assertEquals(Color.GREEN, editor.eraserView.getSourceBitmap().getPixel(100, 100));
    }

    @Test
    public void textLayerIsInTheSavedImage() throws Exception {
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        editor.findViewById(R.id.button_pip_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextStickerFragment text = (TextStickerFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(PreviewManager.FRAGMENT_TAG);
        text.editText.setText("HHHHHHHH");
        text.getView().findViewById(R.id.text_lib_color).performClick();
        int colour = (Integer) text.colorGrid.getItemAtPosition(3) | 0xFF000000;
        text.colorGrid.performItemClick(null, 3, 3);
        text.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap image = save(editor);
        int found = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                found += near(colour, image.getPixel(x, y)) ? 1 : 0;
            }
        }
        assertTrue("text pixels: " + found + " of colour " + Integer.toHexString(colour), found > 100);
    }

    @Test
    public void hiddenWatermarkIsNotSaved() throws Exception {
        FrameEditorActivity editor = new FrameEditorActivityTest().start();
        editor.findViewById(R.id.button_pip_watermark).performClick();
        // The screen draws the watermark first; that places it.
        FrameEditorActivity.getWaterMarkView(editor).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        editor.findViewById(R.id.imvNone).performClick();
        Bitmap image = save(editor);
        int w = image.getWidth();
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (Math.abs(x - w / 2) > 4) {
                    assertTrue(x + "," + y, near(x < w / 2 ? Color.BLUE : Color.RED, image.getPixel(x, y)));
                }
            }
        }
    }

    static boolean near(int colour, int pixel) {
        return Math.abs(Color.red(colour) - Color.red(pixel)) < 24 && Math.abs(Color.green(colour) - Color.green(pixel)) < 24
                && Math.abs(Color.blue(colour) - Color.blue(pixel)) < 24;
    }

    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static Bitmap save(FrameEditorActivity editor) throws Exception {
        editor.findViewById(R.id.button_save_pip_image).performClick();
        shadowOf(editor.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        editor.onRequestPermissionsResult(13, PermissionHelper.storagePermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent share = null;
        for (int i = 0; i < 100 && (share == null || !share.hasExtra("KEY_CHOOSE")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(editor).getNextStartedActivity();
        }
        return BitmapFactory.decodeFile(share.getStringExtra("KEY_CHOOSE"));
    }
}
