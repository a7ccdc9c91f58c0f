package app.sticker.util;

import android.graphics.Color;

import app.main.helper.StickerCallback;
import app.main.helper.StickerSource;

/**
 * State the shop's screens share.
 */
public class AppSession {
    /** The pack list, null while no shop server is set. */
    public static StickerSource source;
    public static StickerCallback provider;
    public static StickerCallback stickerCallback;
    /** Width of the first laid-out preview grid, 0 before. */
    public static int previewWidth;
    /** Chip colours, one per topic. */
    public static int[] tagPalette = {Color.parseColor("#E91E63"), Color.parseColor("#3F51B5"),
            Color.parseColor("#009688"), Color.parseColor("#FF9800"), Color.parseColor("#9C27B0"),
            Color.parseColor("#795548"), Color.parseColor("#607D8B"), Color.parseColor("#4CAF50")};
    public static int[] neutralColors = {Color.WHITE};
    public static AppSession instance = new AppSession();

    /** The folder the editor saves into: external storage + R.string.directory, set at start. */
    public static String savedImagesPath;

    /** Forgets the pack list, so the shop reads it again. */
    public void forgetPacks() {
        if (source != null) source.release();
    }
}
