package app.photo.frame.core.security;

import android.content.Context;

/**
 * Decodes the app's encoded strings. No decoder is kept here: decode hands back the text it was
 * given.
 */
public class Cipher {

    public static Cipher instance;

    public static Cipher getInstance() {
        if (instance == null) {
            instance = new Cipher();
        }
        return instance;
    }

    public String decode(Context context, String encoded) {
        return encoded;
    }
}
