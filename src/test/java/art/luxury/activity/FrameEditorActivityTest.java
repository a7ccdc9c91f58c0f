package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import luxury.art.effect.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FrameEditorActivityTest {

    /** Opens the editor on a photo as the home screen does (BaseActivity.openFrameEditor). */
    static FrameEditorActivity open() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", photo.getAbsolutePath());
        intent.putExtra("MAX_SIZE", 1500);
        intent.putExtra("orientationImage", 0);
        intent.putExtra("selectedSticker", "sticker");
        intent.putExtra("shop", false);
        intent.putExtra("selectedFrameType", -2);
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void opensThePhotoOnTheCanvas() throws Exception {
        FrameEditorActivity editor = open();
        assertNotNull(editor.canvasView);
        assertEquals(800, editor.originalBitmap2.getWidth());
        assertTrue(editor.originalBitmap2.getPixel(400, 300) != 0);
        // The first watermark is drawn over the photo.
        assertFalse(FrameEditorActivity.getWaterMarkView(editor).isHidden());
    }

    /** Save with storage allowed: the picture is written and the share screen opens on it. */
    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_save_pip_image).performClick();
        for (int i = 0; i < 100 && shadowOf(editor).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("KEY_CHOOSE");
        assertTrue(new File(path).length() > 0);
    }
}
