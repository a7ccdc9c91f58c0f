package editor.core.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Tells whether the device blocks ad servers, in which case no banner space is kept.
 */
public class AdBlockChecker {
    /** The hosts file an ad blocker rewrites to send ad servers nowhere. */
    private static final String HOSTS = "/system/etc/hosts";

    /** True when the hosts file redirects the ad server; false when it does not or cannot be read. */
    public static boolean isBlocked(Context context) {
        try (BufferedReader reader = new BufferedReader(new FileReader(HOSTS))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().startsWith("#") && line.contains("admob")) {
                    return true;
                }
            }
        } catch (IOException e) {
            // no readable hosts file: nothing blocks the ads
        }
        return false;
    }
}
