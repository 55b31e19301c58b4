package android.app.wallpaper;

/**
 * Test host fix: Robolectric 4.18.1's WallpaperManager shadow names this class of API 36 in its
 * method signatures, and the pinned SDK 35 jar lacks it, so WallpaperManager fails to load without it.
 */
public final class WallpaperDescription {
}
