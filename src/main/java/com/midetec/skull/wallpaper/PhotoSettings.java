/*
 * Reads one integer, stored under "photo_setting", from the default shared preferences, so all
 * callers share a single stored value.
 */
package com.midetec.skull.wallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The photo setting kept in the app's preferences, 0 until one is stored.
 */
final class PhotoSettings {

    private PhotoSettings() {
    }

    static int get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("photo_setting", 0);
    }
}
