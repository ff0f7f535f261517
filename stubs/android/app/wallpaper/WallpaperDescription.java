package android.app.wallpaper;

/**
 * A stand-in for an Android 16 class that Robolectric's ShadowWallpaperManager names in its
 * methods. SDK 35, the one the tests run on, lacks it, and without it WallpaperManager cannot be
 * shadowed at all. Nothing on SDK 35 makes one.
 */
public final class WallpaperDescription {
}
