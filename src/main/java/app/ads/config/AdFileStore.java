/*
 * Builds strings from encoded constants through Cipher. getBaseValue decodes one constant and
 * keeps it in a static cache. getFullValue appends a second decoded string to it, decoding that
 * part on every call. toDataFileName only appends ".dat".
 */
package app.ads.config;

import android.content.Context;

import app.photo.frame.core.security.Cipher;

public class AdFileStore {

    public static String cachedBaseValue;
    public static final byte[] archiveKey = "KEY_PLACEHOLDER".getBytes();

    public static String getFullValue(Context context) {
        return getBaseValue(context)
                + Cipher.getInstance().decode(context, "htDxZQhjJvDQs6bbDe0UgTT/c8+lr77Y5/f0y/2Fwes=");
    }

    // decoded once, then served from the cache
    public static String getBaseValue(Context context) {
        // A null or empty cache counts as not yet decoded, so an empty result is decoded again
        // next time.
        if (cachedBaseValue == null || cachedBaseValue.equals("")) {
            cachedBaseValue = Cipher.getInstance().decode(context,
                    "co23x07d/c1jIRSbz3q5KmrLfG6lZq7u+bWcpPVgWX+jJqiypzDpL92gy3uJ6Tb0Euf6RvE8exi2oFXj6Ga/WQ==");
        }
        return cachedBaseValue;
    }

    public static String toDataFileName(String fileName) {
        return fileName + ".dat";
    }

}
