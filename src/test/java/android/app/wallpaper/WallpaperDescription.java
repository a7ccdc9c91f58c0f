package android.app.wallpaper;

/**
 * Stands in for the API 36 class that Robolectric's WallpaperManager shadow names; the SDK 35
 * runtime lacks it, and without it no WallpaperManager call can run under test.
 */
public final class WallpaperDescription {
}
