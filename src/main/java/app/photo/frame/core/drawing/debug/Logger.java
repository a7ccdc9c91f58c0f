/*
 * Writes a message to the Android log at debug level, tagged "Logger".
 */
package app.photo.frame.core.drawing.debug;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("Logger", message);
    }
}
