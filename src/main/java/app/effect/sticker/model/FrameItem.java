package app.effect.sticker.model;

import android.graphics.Bitmap;

/**
 * One entry of a sticker, frame, background, overlay or watermark list. The type tells where its
 * picture is: for a sticker 0 is an asset (assetPath), 2 a file (filePath) and any other value a
 * bitmap handed over with setBitmap.
 */
public class FrameItem {
    public int resourceId = -1;
    public int type;
    public String path;
    public String assetPath;
    public String filePath;
    public String label = "";
    public Bitmap bitmap;

    public FrameItem() {
    }

    public FrameItem(int resourceId) {
        this(resourceId, null);
    }

    public FrameItem(int resourceId, String path) {
        this.resourceId = resourceId;
        this.path = path;
        this.assetPath = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap createBitmap() {
        return bitmap;
    }
}
