/*
 * Stand-in for a class that Robolectric 4.18.1's wallpaper shadow names and that SDK 35 lacks:
 * without it every setWallpaper call dies with NoClassDefFoundError. It is never used.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
