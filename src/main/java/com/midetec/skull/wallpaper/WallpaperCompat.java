/*
 * Reports, as fixed answers, which platform routes for setting a wallpaper exist, and can open the
 * system wallpaper chooser.
 */
package com.midetec.skull.wallpaper;

import android.content.Context;
import android.content.Intent;

/**
 * What the platform offers for setting a photo as wallpaper.
 */
final class WallpaperCompat {

    private WallpaperCompat() {
    }

    /**
     * ACTION_ATTACH_DATA, the "Set as" action, is part of every API level.
     */
    static boolean hasAttachDataSupport() {
        return true;
    }

    /**
     * The platform names no handler for a photo beside the "Set as" chooser, so when no app takes
     * that, the screens set the wallpaper themselves.
     */
    static boolean hasAlternativeHandler() {
        return false;
    }

    /**
     * Opens the platform's wallpaper picker.
     */
    static void openAlternativeHandler(Context context) {
        // A null title leaves the chooser's heading to the platform, and NEW_TASK is required when
        // the context is not an activity.
        Intent picker = Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null);
        picker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(picker);
    }
}
