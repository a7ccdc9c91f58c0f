package app.sticker.util;

/**
 * State the app's screens share.
 */
public class AppSession {
    /** The folder the editor saves into: external storage + R.string.directory, set at start. */
    public static String savedImagesPath;
}
