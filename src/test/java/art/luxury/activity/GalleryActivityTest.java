/*
 * Checks the saved-images album under Robolectric. PNGs are written into the app's save folder,
 * the gallery lists them, and a tap passes the picked path to the share screen, which then loads
 * that picture. The other tests in this package also use savePng. Both tests here depend on what
 * the folder holds when the activity is built, so files must be written or cleared before setup.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import app.sticker.util.AppSession;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import luxury.art.effect.snapchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** A PNG of the given size in the save folder, named as the editor names them. */
    static File savePng(String name, int width, int height) throws Exception {
        File folder = new File(AppSession.savedImagesPath);
        // The mkdirs result is ignored: it returns false when the folder already exists, and that
        // case is fine.
        folder.mkdirs();
        File file = new File(folder, name);
        // Each picture keeps its own width and height, so a later check can tell which file was
        // loaded from the bitmap size alone.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void albumShowsTheSavedImagesNewestFirstAndATapOpensTheShareScreenShowingIt() throws Exception {
        // The newer file is written second and has the larger name, and the expected order below
        // puts it at index 0. The sizes 30x20 and 40x10 tell the two files apart later.
        File older = savePng("1700000000000.png", 30, 20);
        File newer = savePng("1700000005000.png", 40, 10);

        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Lets work posted to the main looper finish, so photoPaths and the adapter are filled
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), activity.photoPaths);
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.imv_album_nodata).getVisibility());

        // With newest first, position 1 is the older file, which is why the extras must carry its
        // path.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(older.getPath(), intent.getStringExtra("KEY_CHOOSE"));
        assertEquals(activity.getString(R.string.share), intent.getStringExtra("param_title"));
        assertTrue(intent.getBooleanExtra("IsShow", false));
        assertEquals(1, intent.getIntExtra("fromAct", 0));

        // The share screen is built from the captured intent, so it gets exactly the extras the
        // gallery sent.
        SaveAndShareActivity share = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
        // Each round sleeps 25 ms of real time and moves the looper clock 100 ms, for at most 200
        // rounds (about 5 s of real waiting). The loop stops as soon as the view holds a
        // BitmapDrawable.
        for (int i = 0; i < 200 && !(share.imageView.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(25);
            // Picasso hands results on in delayed batches, so the clock has to move.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Bitmap shown = ((BitmapDrawable) share.imageView.getDrawable()).getBitmap();
        // A 30x20 bitmap proves the tapped older file was shown, not the 40x10 newer one.
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }

    @Test
    public void emptyAlbumShowsTheNoDataPicture() {
        File folder = new File(AppSession.savedImagesPath);
        File[] files = folder.listFiles();
        // listFiles returns null when the folder does not exist, hence the check before deleting.
        if (files != null) for (File file : files) file.delete();

        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imv_album_nodata).getVisibility());
        assertTrue(activity.photoPaths.isEmpty());
    }
}
