package photo.editor.util;

import java.io.File;

/**
 * Storage the background list reads from.
 */
public class Tracker {
    /** Folder of the downloaded background packs, one subfolder per pack. */
    public static final String BACKGROUND_DIR = "/data/data/luxury.art.effect.snapchat/files/bg/";

    /** Makes the background folder, so the list and the shop's downloads find it. */
    public static void prepare() {
        new File(BACKGROUND_DIR).mkdirs();
    }
}
