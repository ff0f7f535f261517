/*
 * Receives the position of the tapped thumbnail in the index grid.
 */
package com.midetec.skull.wallpaper;

/**
 * Told when a thumbnail of the photo index is tapped.
 */
public interface PhotoClickListener {
    void openPhotoDetail(int position);
}
