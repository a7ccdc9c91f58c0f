/*
 * Tests the device-photo picker. A content provider registered under MediaStore's authority
 * answers every query with one row whose DATA column is a path written by savePng. The activity
 * lists that row, and a tap sends the path to the share screen and closes the picker. photoPath is
 * static because Robolectric creates the provider itself and the provider reads the field at query
 * time, so it must be set before the provider and activity are set up.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListPhotoActivityTest {

    /**
     * Written by the test and read by MediaProvider.query.
     */
    static String photoPath;

    /** The device's media store, holding one photo. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order are all ignored, so any query returns the
            // same single row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photoPath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void browsingListsTheDevicePhotosAndATapSharesOne() throws Exception {
        File photo = GalleryActivityTest.savePng("1700000000000.png", 30, 20);
        photoPath = photo.getPath();
        // Registering under MediaStore.AUTHORITY routes the activity's media queries to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        // The null is cast to String so that putExtra resolves to its String overload rather than
        // an ambiguous call.
        Intent start = new Intent().putExtra("KEY_MAX_COUNT", 1).putExtra("KEY_CHOOSE", 3).putExtra("IMAGE_PATH", (String) null);
        ListPhotoActivity activity = Robolectric.buildActivity(ListPhotoActivity.class, start).setup().get();
        // Lets the posted loading finish before the list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());

        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(photoPath, intent.getStringExtra("KEY_CHOOSE"));
        // The picker finishes itself after handing the path on.
        assertTrue(activity.isFinishing());
    }
}
