/*
 * A ViewPager subclass whose two constructors let it be built in code or inflated from a layout,
 * with one public field added for its users.
 */
package com.midetec.skull.wallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Cleared by the viewer whenever a page is selected.
     */
    public Object d;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
