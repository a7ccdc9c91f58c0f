/*
 * Loads typefaces from the app's assets and caches them by path. All the work runs under the
 * table's lock, so concurrent requests for one path load it only once. A null or empty path gives
 * null.
 */
package app.drawing.model;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
   public static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

   public static Typeface loadTypeface(Context context, String path) {
      synchronized(typefaceCache) {
         Typeface typeface;
         if(path != null && path.length() != 0 && path.compareTo("") != 0) {
            if(typefaceCache.containsKey(path)) {
               typeface = typefaceCache.get(path);
               return typeface;
            }

            try {
               Typeface loaded = Typeface.createFromAsset(context.getAssets(), path);
               typefaceCache.put(path, loaded);
            } catch(Exception e) {
               // a font that cannot be loaded stays out of the cache
            }

            // This is null when loading failed, so the next call with that path tries again.
            typeface = typefaceCache.get(path);
            return typeface;
         }

         typeface = null;
         return typeface;
      }
   }
}
