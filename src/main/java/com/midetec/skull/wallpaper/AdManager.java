/*
 * Shows or hides a screen's ad container from that screen's own answer to whether it loads ads,
 * and never adds ad content to it.
 */
package com.midetec.skull.wallpaper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A stand-in for the ad network: no ad service is part of this app, and its screens name the
 * network "none". The ad container of a screen that loads no ads is hidden; any other stays empty.
 */
final class AdManager {

    private AdManager() {
    }

    static void loadAd(Activity activity, LinearLayout adLayout, AndromoActivity.AdSettings.Placement placement) {
        if (adLayout != null) {
            // A container in any activity that is not an AndromoActivity is hidden.
            boolean load = activity instanceof AndromoActivity && ((AndromoActivity) activity).shouldLoadAds();
            adLayout.setVisibility(load ? View.VISIBLE : View.GONE);
        }
    }
}
