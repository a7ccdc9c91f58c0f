package app.model;

import android.graphics.Bitmap;

import app.core.model.Thumbnails;

/**
 * A cell of the photo-folder grid: a folder (path, photo count, cover) or, with an empty path, a
 * picked photo that shows only how often it was picked.
 */
public class Photo {
    public String path;
    public int count;
    public int selectedCount;
    public String imagePath;

    public Photo(String path, int count, String imagePath) {
        this.path = path;
        this.count = count;
        this.imagePath = imagePath;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public Bitmap getBitmap() {
        return Thumbnails.decode(imagePath, 200);
    }
}
