/*
 * Keeps one shared instance, created on first request from the application context, so the
 * typeface is read from the assets once and later calls reuse it.
 */
package lib.core.resources.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Holds the app's main typeface, loaded once from the assets.
 */
public class FontManager {

    public static FontManager instance;

    public Typeface typeface;

    public FontManager(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NanamiPro-Normal.otf");
    }

    public static FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context.getApplicationContext());
        }
        return instance;
    }
}
