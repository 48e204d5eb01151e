package android.app.wallpaper;

/**
 * Fills a gap of the test host: Robolectric's WallpaperManager shadow names this API 36 class,
 * which android-all 15 lacks. Not part of the app.
 */
public class WallpaperDescription
{
}
