package app.main.helper;

import android.content.Context;

import java.io.File;

/**
 * Paging of the shop list and the folders downloaded packs are unpacked into.
 */
public class StickerCallback {
    public static final int PAGE_SIZE = 10;
    public final File filesDir;

    public StickerCallback(Context context) {
        filesDir = context.getFilesDir();
    }

    public static int getPageSize() {
        return PAGE_SIZE;
    }

    public static int getStartIndex() {
        return 0;
    }

    /** Makes the sticker, frame and background folders the packs land in. */
    public void initCache() {
        for (String dir : new String[]{"s", "f", "bg"}) {
            new File(filesDir, dir).mkdirs();
        }
    }

    /** A preview grid is about to load pictures of a pack. */
    public void onReady() {
        initCache();
    }
}
