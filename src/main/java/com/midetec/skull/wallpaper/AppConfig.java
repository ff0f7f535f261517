/*
 * Build-time switches kept as methods that return constants, so every caller gets a fixed answer.
 */
package com.midetec.skull.wallpaper;

/**
 * Switches fixed when the app is made.
 */
final class AppConfig {

    private AppConfig() {
    }

    /**
     * Setting a photo as wallpaper is on in this app.
     */
    static boolean isWallpaperDisabled() {
        return false;
    }
}
