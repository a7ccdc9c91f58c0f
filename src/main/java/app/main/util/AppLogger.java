/*
 * Writes a message to the Android log at debug level under the caller's tag.
 */
package app.main.util;

import android.util.Log;

public class AppLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
