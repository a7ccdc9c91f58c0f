/*
 * Drives the frame editor of the editor activity through Robolectric and checks the pixels of the
 * framed photo it hands back. open() starts the editor from the shop on a named frame folder and
 * gives its decoding thread real time while advancing the main looper. fragment() finds the editor
 * fragment by its tag, and done() presses Done and returns the activity's photoBitmap.
 * assertFramed() compares that result with the frame image: its aspect ratio, border pixels at two
 * edges, and red and blue photo pixels either side of the centre. FolderAssets changes how
 * Robolectric lists asset folders so that folder listings look as they would on a device.
 */
package app.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import app.effect.util.ActivityHelper;
import app.eraser.ui.BlurEraserFragmentTest;
import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.ShopActivity;
import luxury.art.effect.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FrameEditorFragmentTest.FolderAssets.class)
public class FrameEditorFragmentTest {

    /** Robolectric lists an asset folder with all the paths below it; a device lists only the names in it. */
    @Implements(value = AssetManager.class, minSdk = 34)
    public static class FolderAssets extends ShadowArscAssetManager14 {
        /**
         * Replaces the native listing for API 34 and up: each listed path is cut to its first
         * segment, so the result holds only the direct children of the folder.
         */
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            Set<String> names = new LinkedHashSet<>();
            // Example: "basic/frame_1.png" and "basic/frame_2.png" both become "basic"; the
            // LinkedHashSet keeps that name once, in first-seen order.
            for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) names.add(name.split("/")[0]);
            return names.toArray(new String[0]);
        }
    }

    /** The editor opened from the shop on a frame folder, on a photo red on the left and blue on the right. */
    private static FrameEditorActivity open(String frames) throws Exception {
        // The home takes the screen size when the app starts.
        ActivityHelper.setup(Robolectric.buildActivity(Activity.class).get());
        // The extras open the editor as if returning from the shop, with a frame item whose
        // package is the folder name given.
        FrameEditorActivity editor = BlurEraserFragmentTest.openEditor(new Intent().putExtra("shop", true)
                .putExtra("typeItem", "frame").putExtra("package", frames));
        // The frame is decoded on a thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return editor;
    }

    private static FrameEditorFragment fragment(FrameEditorActivity editor) {
        // Returns null once the fragment has been removed, which done() and the cancel test rely
        // on.
        return (FrameEditorFragment) editor.getSupportFragmentManager().findFragmentByTag("frameImageFragment");
    }

    private static Bitmap done(FrameEditorActivity editor) {
        // Presses Done, drains the looper so the removal happens, and checks the fragment is gone
        // before it reads the activity's photo.
        fragment(editor).getView().findViewById(R.id.buttonDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment(editor));
        return editor.photoBitmap;
    }

    /** The frame's border over the photo, which covers the frame's inside, centred. */
    private static void assertFramed(Bitmap result, Bitmap frame) {
        int w = result.getWidth(), h = result.getHeight();
        // The result must keep the frame's width-to-height ratio, within 0.01.
        assertEquals((float) frame.getWidth() / frame.getHeight(), (float) w / h, 0.01f);
        // One pixel in from the left at mid-height, and one pixel down from the top at mid-width,
        // must equal the frame's own edge pixels, so the border is drawn over the photo.
        assertEquals(frame.getPixel(0, frame.getHeight() / 2), result.getPixel(1, h / 2));
        assertEquals(frame.getPixel(frame.getWidth() / 2, 0), result.getPixel(w / 2, 1));
        // Five pixels either side of the centre the photo shows through, red on the left and blue
        // on the right, so the photo is centred behind the frame's inside.
        assertEquals(Color.RED, result.getPixel(w / 2 - 5, h / 2));
        assertEquals(Color.BLUE, result.getPixel(w / 2 + 5, h / 2));
    }

    @Test
    public void frameFromTheAssetsShapesThePhoto() throws Exception {
        FrameEditorActivity editor = open("basic");
        Bitmap frame = BitmapFactory.decodeStream(editor.getAssets().open("frames/basic/frame_1.png"));

        assertFramed(done(editor), frame);
    }

    @Test
    public void downloadedFrameShapesThePhoto() throws Exception {
        // The downloaded frame is a folder under the app's files directory, and open() later names
        // it by the folder name "test_square".
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f/test_square");
        folder.mkdirs();
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        Canvas canvas = new Canvas(frame);
        // Clearing the 10..90 square leaves a 10-pixel green border around an 80 x 80 transparent
        // inside.
        canvas.clipRect(10, 10, 90, 90);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "frame.png"))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertFramed(done(open("test_square")), frame);
    }

    @Test
    public void photoFrameButtonOpensTheFramesWhoseListLeadsBackToTheShop() throws Exception {
        // An empty intent opens the editor normally, not from the shop.
        FrameEditorActivity editor = BlurEraserFragmentTest.openEditor(new Intent());
        View button = editor.findViewById(R.id.button_pip_photo_frame);
        assertTrue(button.isShown());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = fragment(editor).getView();
        // One frame category: its frames are listed, and the back arrow leads to the folders and the shop.
        assertFalse(root.findViewById(R.id.btnShopFrame).isShown());
        assertTrue(root.findViewById(R.id.back_frame1).isShown());
        root.findViewById(R.id.back_frame1).performClick();
        // btnShopFrame is hidden while the frames are listed and is only clicked after the back
        // arrow has brought back the folder view.
        root.findViewById(R.id.btnShopFrame).performClick();

        ShadowActivity.IntentForResult shop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        // The shop must be started for a result under request code 2312.
        assertEquals(2312, shop.requestCode);
    }

    @Test
    public void secondFrameTappedBeforeTheFirstIsShownShapesThePhoto() throws Exception {
        FrameEditorActivity editor = BlurEraserFragmentTest.openEditor(new Intent());
        editor.findViewById(R.id.button_pip_photo_frame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment(editor).getView().findViewById(R.id.rcv_frame_overlay_list);
        // Each frame is decoded on its thread before the screen takes either.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Thread.sleep(300);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // Index 1 of the folder listing, ordered through the FolderAssets shadow, is the frame at
        // adapter position 1.
        String second = editor.getAssets().list("frames/basic")[1];
        assertFramed(done(editor), BitmapFactory.decodeStream(editor.getAssets().open("frames/basic/" + second)));
    }

    @Test
    public void cancelLeavesThePhotoAsItWas() throws Exception {
        FrameEditorActivity editor = open("basic");
        Bitmap photo = editor.photoBitmap;

        fragment(editor).getView().findViewById(R.id.buttonCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(fragment(editor));
        // assertSame checks object identity, so after Cancel the activity still holds the very
        // bitmap it had before.
        assertSame(photo, editor.photoBitmap);
    }
}
