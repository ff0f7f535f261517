/*
 * Carries the target view, and the path that view was bound to, from a load request to the
 * delivery on the main thread.
 */
package com.midetec.skull.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a loaded photo to the view that asked for it, unless the view's tag shows that it has been
 * bound to another path since.
 */
public final class ThumbnailRequest {
    private final ImageView view;
    private final String path;

    public ThumbnailRequest(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    void deliver(BitmapDrawable drawable) {
        // A null tag or a different path fails this check: a view retagged to skull2.png ignores a
        // late delivery of skull1.png.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
