/*
 * newInstance puts everything a page shows into the arguments bundle and hands over the cache
 * directly. onCreateView reads those arguments, fills in the title and caption, and binds the
 * photo through ImageCache after tagging the view with its path. setCaptionVisible updates both
 * the arguments and any live caption view.
 */
package com.midetec.skull.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo with its title and caption. The caption's state is kept in the
 * arguments, so a page made again after the activity is recreated keeps it.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Keys of the arguments bundle, which the framework restores with the fragment, unlike plain
     * fields.
     */
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        // The cache is a plain field and not an argument, so a fragment the framework re-creates
        // starts with null here and fetches the shared instance in onCreateView.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = (TextView) page.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        captionView.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(PATH);
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The tag has to be set before loading so that ThumbnailRequest.deliver finds a matching
        // path when the decoded photo arrives.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.loadDrawable(path, new ThumbnailRequest(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a cache hit nothing is queued, and clearing the tag makes any delivery aimed at
            // this view skip it.
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        return page;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // The argument is written first so that pages whose views are created later, or created
        // again, pick up the state when they inflate, even while captionView is still null.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionView != null) {
            if (animate) {
                captionView.startAnimation(AnimationUtils.loadAnimation(captionView.getContext(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
