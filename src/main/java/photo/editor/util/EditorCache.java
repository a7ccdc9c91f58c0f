package photo.editor.util;

import android.content.Context;

/**
 * Files the editor leaves in the app's private storage while a photo is being edited.
 */
public class EditorCache {
    /** The cut-out handed between the cut screen, the motion tool and the editor. */
    public static final String TEMP_IMAGE = "tmp191119";

    /** Deletes the editor's temporary image, so a discarded edit leaves nothing behind. */
    public static void clear(Context context) {
        context.deleteFile(TEMP_IMAGE);
    }
}
