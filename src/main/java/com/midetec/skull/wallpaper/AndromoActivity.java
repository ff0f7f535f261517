/*
 * Screens subclass it and fill in the abstract hooks, and onCreate calls them in a fixed order:
 * theme, then layout, then title. The defaults make a screen a non-detail view whose screen name
 * is its title.
 */
package com.midetec.skull.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of the app's screens: it applies the screen's theme, sets its layout, its title and
 * its action bar, where a detail view gets the up arrow back to the screen it came from.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether a screen loads ads from the ad network it names. The network "none" loads none.
     */
    public static class AdSettings {
        public enum Placement {
            CONTENT
        }

        /**
         * Every network other than the exact string "none" counts as loading ads, null included,
         * because the comparison starts from the constant.
         */
        public boolean shouldLoadAds(Context context, String network) {
            return !"none".equals(network);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme goes in before super.onCreate so that the window and AppCompat's action bar
        // are built with it.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setActivityLayout();
        setTitle(getActivityTitle());
    }

    /**
     * Detail views take the unpinned detail theme, which a screen may override; others the app's.
     */
    @Override
    public int getThemeResId() {
        return isDetailView() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected abstract boolean shouldLoadAds();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setActivityLayout();

    protected boolean isNavigationEnabled() {
        return true;
    }

    protected boolean isDetailView() {
        return false;
    }

    protected String getScreenName() {
        return getActivityTitle();
    }

    protected String getActivityType() {
        return "";
    }

    /**
     * Screens load their ad into the ad container again after calling this.
     */
    public void refreshAdLayout() {
    }

    protected void setupNavigation() {
        // The bar is null when the theme has no action bar, and then nothing is changed.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Only detail views show the up arrow, and onOptionsItemSelected answers a tap on it
            // by finishing the screen.
            actionBar.setDisplayHomeAsUpEnabled(isDetailView());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home taps on screens that are not detail views fall through to the default handling.
        if (item.getItemId() == android.R.id.home && isDetailView()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
