package app.core.model;

import android.graphics.Bitmap;

/**
 * An album of the album list: its name, how many photos it holds and the photo shown for it.
 */
public class GalleryItem {
    public String title;
    public int count;
    public String coverPath;

    public GalleryItem(String title, int count, String coverPath) {
        this.title = title;
        this.count = count;
        this.coverPath = coverPath;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    /** The cover photo as a thumbnail; null when it cannot be read. */
    public Bitmap getBitmap() {
        return Thumbnails.decode(coverPath, 200);
    }
}
