/*
 * Shows bundled asset photos in a swipeable pager, with a caption toggle and with share and
 * set-as-wallpaper actions in both the options menu and a context menu. PhotoPagerAdapter builds
 * one PhotoViewerFragment for each entry of the photo files array and keeps weak references to
 * live fragments, so a caption change can reach pages already built. Sharing copies the asset into
 * app-private files and sends it through the FileProvider. Setting a wallpaper first checks write
 * storage permission, then either streams the asset into WallpaperManager or copies it to external
 * Pictures and offers it through an ATTACH_DATA chooser. The wallpaperSetPending flag is raised
 * before a direct stream set, and WallpaperSetReceiver consumes it to show a success toast when
 * the system broadcasts the change.
 */
package com.midetec.skull.wallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1590193358_e7ec2a856e_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one helper; only shouldLoadAds uses it.
     */
    private static AndromoActivity.AdSettings helper = new AndromoActivity.AdSettings();
    Photogallery_1590193358_e7ec2a856e_Content.PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private int permissionRequestCode;
    int selectedIndex = -1;
    /**
     * Gates reading the starting page from the launching intent in onCreate.
     */
    private boolean applyIntentIndex = true;
    /**
     * When false, the wallpaper menu and context items are left out, and both wallpaper paths
     * return at once.
     */
    private boolean canSetWallpaper = !AppConfig.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * When false, the captions menu item is removed; it also supplies the starting captionState.
     */
    private boolean captionsAvailable = true;
    private final BroadcastReceiver wallpaperChangeReceiver = new Photogallery_1590193358_e7ec2a856e_Content.WallpaperSetReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream and lowered again on IOException or
     * once the receiver has shown its toast. Chooser-based sets never raise it, so they show no
     * toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * The one show/hide choice for captions on every page; it is saved and restored under
     * "CaptionState".
     */
    private boolean captionState;
    /**
     * Shared by every fragment the adapter creates; it stays null until onCreate fills it.
     */
    private ImageCache imageCache;

    @Override
    protected final boolean shouldLoadAds() {
        return helper.shouldLoadAds(this, "none");
    }

    @Override
    public final int getThemeResId() {
        int themeResId = super.getThemeResId();
        // Photo pages always use the pinned variant of the detail theme
        if(themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(themeResId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return themeResId;
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Photogallery_1590193358_e7ec2a856e_activity_title);
    }

    @Override
    protected final void setActivityLayout() {
        this.setContentView(R.layout.photo_main);
    }

    public Photogallery_1590193358_e7ec2a856e_Content() {
        // Captions start visible whenever they are available; onCreate replaces this with any
        // saved value.
        this.captionState = this.captionsAvailable;
        this.imageCache = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupNavigation();
        if(savedInstanceState != null) {
            // Restores the user's caption choice after recreation, falling back to visible when
            // the key is missing.
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionState = this.captionsAvailable;
        }

        // Must come before the adapter exists, because getItem hands this cache to each new
        // fragment.
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter wallpaperIntentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        this.registerReceiver(this.wallpaperChangeReceiver, wallpaperIntentFilter);
        this.pagerAdapter = new Photogallery_1590193358_e7ec2a856e_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
        // Converts 16dp to pixels and truncates: on a display with density 2.0 this gives a 32 px
        // gap between pages.
        int photoGap = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
        this.pager.setPageMargin(photoGap);
        this.pager.setAdapter(this.pagerAdapter);
        // Scroll and selection callbacks keep every visible page in step with captionState.
        this.pager.setOnPageChangeListener(this);
        if(this.applyIntentIndex) {
            Intent intent = this.getIntent();
            int index = -1;
            Bundle extras = intent.getExtras();
            if(extras != null) {
                // Without the extra the index stays -1 and the pager opens on its first page;
                // smoothScroll false jumps there without animation.
                index = extras.getInt("index_position", -1);
            }

            if(index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        // refreshAdLayout repeats this load into the same container.
        AdManager.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperChangeReceiver);
    }

    @Override
    public final void refreshAdLayout() {
        super.refreshAdLayout();
        AdManager.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    /**
     * Returns null when sharing is disabled, when the index has no photo path, or when any
     * exception occurs while copying or building the URI. Only a fully copied file whose URI was
     * obtained yields an intent.
     */
    private Intent createShareIntent(int photoIndex) {
        Intent imageIntent = null;
        if(!this.canShare) {
            return null;
        } else {
            Intent intentOut = new Intent("android.intent.action.SEND");
            intentOut.setType("image/*");
            String imageFilePath = this.getPhotoPath(photoIndex);
            if(imageFilePath != "") {
                // Copy the asset to private storage so it can be shared through the file provider
                String fileExt = imageFilePath.substring(imageFilePath.lastIndexOf("."));
                // Naming the copy by the current time in milliseconds plus the asset's extension
                // means each share writes a new file in getFilesDir().
                String fileName = System.currentTimeMillis() + fileExt;
                File destFile = new File(this.getFilesDir(), fileName);

                InputStream srcFileStream = null;
                OutputStream destFileStream = null;
                try {
                    srcFileStream = this.getAssets().open(imageFilePath);
                    byte[] buff = new byte[1024];
                    destFileStream = new FileOutputStream(destFile);

                    int length;
                    // Copies in chunks of up to 1024 bytes until read returns zero or -1.
                    while((length = srcFileStream.read(buff, 0, 1024)) > 0) {
                        destFileStream.write(buff, 0, length);
                    }

                    // The authority is the package name plus ".provider", and it must match a
                    // FileProvider declared with that authority.
                    Uri uri = FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", destFile);
                    // Lets the receiving app open the content URI without holding any permission
                    // of its own.
                    intentOut.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentOut.putExtra("android.intent.extra.STREAM", uri);
                    imageIntent = intentOut;
                } catch (Exception ignored) {
                } finally {
                    // Both streams are closed whether or not the copy succeeded; close failures
                    // are ignored.
                    try {
                        if(srcFileStream != null) {
                            srcFileStream.close();
                        }

                        if(destFileStream != null) {
                            destFileStream.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            }

            return imageIntent;
        }
    }

    private Intent createShareChooser(int photoIndex) {
        if(!this.canShare) {
            return null;
        } else {
            Intent intent = this.createShareIntent(photoIndex);
            // A null share intent is passed through, so callers must check for null before
            // starting it.
            return intent != null?Intent.createChooser(intent, this.getString(R.string.share_using)):null;
        }
    }

    /**
     * Builds the asset path from the photo files array. For an entry "skull3.png" the result is
     * "Photogallery_1590193358_e7ec2a856e/gallery_0/skull3.png". A negative or too-large index, or
     * an empty entry, gives "".
     */
    private String getPhotoPath(int index) {
        Resources res = this.getResources();
        String[] photoFiles = res.getStringArray(R.array.Photogallery_1590193358_e7ec2a856e_photo_files);
        String photoPath;
        if(index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            photoPath = "Photogallery_1590193358_e7ec2a856e" + "/" + "gallery_0" + "/" + photoFiles[index];
        } else {
            photoPath = "";
        }

        return photoPath;
    }

    /**
     * Positions outside the adapter's range are ignored, for example position + 1 while scrolling
     * on the last page. Going through instantiateItem returns the fragment already held for that
     * position, or creates one, and refreshes its weak reference.
     */
    private void applyToFragment(int pos, boolean visible, boolean animate) {
        if(pos >= 0 && pos < this.pagerAdapter.getCount()) {
            PhotoViewerFragment viewerFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, pos);
            if(viewerFragment != null) {
                viewerFragment.setCaptionVisible(visible, animate);
            }

        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int offsetPixels) {
        // While a swipe is under way, both the left page and the page entering from the right can
        // be visible. Swiping from page 3 to 4 updates pages 3 and 4 without animation.
        this.applyToFragment(position, this.captionState, false);
        this.applyToFragment(position + 1, this.captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.d = null;
        // Re-applies the caption state to the page that settled.
        this.applyToFragment(position, this.captionState, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            // Items that cannot work in this configuration are removed from the inflated menu.
            if(!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            if(!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.canShare) {
            // The share item is added in code instead of coming from the menu resource, and it is
            // always shown in the action bar.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.share:
                // Share acts on the page on screen.
                int currentPageIndex = this.pager.getCurrentItem();
                Intent sharePhotoIntent = this.createShareChooser(currentPageIndex);
                if(sharePhotoIntent != null) {
                    this.startActivity(sharePhotoIntent);
                }
                return true;
            case R.id.set_as_wallpaper:
                this.setAsWallpaper();
                return true;
            case R.id.captions:
                // Flips the shared state; the current page animates the change, and the other
                // pages below are updated without animation.
                this.captionState = !this.captionState;
                int currentItem = this.pager.getCurrentItem();
                this.applyToFragment(currentItem, this.captionState, true);

                // Update the other live pages without animation
                for(int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    WeakReference fragmentRef = this.pagerAdapter.fragmentRefs.get(Integer.valueOf(i));
                    PhotoViewerFragment viewerFragment = null;
                    if(fragmentRef != null) {
                        viewerFragment = (PhotoViewerFragment)fragmentRef.get();
                    }

                    if(i != currentItem && viewerFragment != null) {
                        viewerFragment.setCaptionVisible(this.captionState, false);
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setAsWallpaper() {
        // The rationale dialog requests with this field and the direct path with the literal 2, so
        // both answers reach onRequestPermissionsResult under code 2.
        this.permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // When Android asks for an explanation, the dialog comes first and the permission is
            // requested only if the user taps OK; Cancel reaches the same handler and does
            // nothing.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                this.showConfirmDialog(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1590193358_e7ec2a856e_Content.this,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    Photogallery_1590193358_e7ec2a856e_Content.this.permissionRequestCode);
                        }
                    }
                });
                return;
            }

            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            return;
        }

        // With the permission already held, the current page is set at once with no dialog.
        this.setWallpaper(this.pager.getCurrentItem());
    }

    private void showConfirmDialog(String message, android.content.DialogInterface.OnClickListener handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One handler serves both buttons, so it must check which button was pressed.
        builder.setMessage(message).setPositiveButton(android.R.string.ok, handler).setNegativeButton(android.R.string.cancel, handler);
        AlertDialog confirmDialog = builder.create();
        confirmDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes other than 2 go to the superclass.
        if(requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // A denial, or an empty result from a cancelled request, leaves the wallpaper unchanged
        // without any message.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setWallpaper(this.pager.getCurrentItem());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids 1 and 3 are what onContextItemSelected switches on; both items use item id 0.
        if(this.canSetWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context actions always use the current pager page, whichever view opened the menu.
        int pos = this.pager.getCurrentItem();
        if(pos == -1) {
            return super.onContextItemSelected(item);
        } else {
            switch(item.getGroupId()) {
                case 1:
                    if(this.canSetWallpaper) {
                        this.setAsWallpaper();
                    }

                    return true;
                case 2:
                    return true;
                case 3:
                    if(this.canShare) {
                        Intent intent = this.createShareChooser(pos);
                        if(intent != null) {
                            this.startActivity(intent);
                        }
                    }

                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
    }

    /**
     * Both branches return early when wallpapers are disabled. Only platforms below Gingerbread
     * without attach-data support take the direct stream path; all others go through
     * setWallpaperViaIntent.
     */
    private void setWallpaper(int index) {
        if(!this.canSetWallpaper) {
            return;
        }

        // Old platforms set the wallpaper directly from the asset stream
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.hasAttachDataSupport()) {
            String srcFilePath = this.getPhotoPath(index);
            if(srcFilePath != "") {
                try {
                    // Raised before setStream so that the WALLPAPER_CHANGED broadcast caused by
                    // this call shows the success toast.
                    this.wallpaperSetPending = true;
                    InputStream in = this.getResources().getAssets().open(srcFilePath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(in);
                    } finally {
                        // The asset stream is closed even when setStream throws.
                        in.close();
                    }
                } catch (IOException ex) {
                    // Lowering the flag keeps a later, unrelated wallpaper change from showing the
                    // success toast.
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            this.setWallpaperViaIntent(index);
        }

    }

    /**
     * Copies the asset into the public pictures folder, looks up its media store content URI and
     * offers it to apps through an ATTACH_DATA chooser. It returns if the path is empty or either
     * step yields null; a failed copy has shown its toast by then. If no app can take the chooser,
     * it uses WallpaperCompat's custom handler when there is one, and otherwise streams the asset
     * straight into WallpaperManager.
     */
    private void setWallpaperViaIntent(int index) {
        if(!this.canSetWallpaper) {
            return;
        }

        Uri uri = null;
        String assetPath = this.getPhotoPath(index);
        if(assetPath != "") {
            // canSetWallpaper is true past the early return, so the copy is always saved under the
            // "wallpaper" name.
            uri = this.prepareImageUri(index, this.canSetWallpaper);
        }

        if(uri != null) {
            // The file URI is turned back into a path so the media store can be searched for that
            // file.
            uri = findMediaStoreUri(this, new File(uri.getPath()));
            if(uri != null) {
                Intent setAsIntent = new Intent("android.intent.action.ATTACH_DATA");
                setAsIntent.setDataAndType(uri, "image/*");
                setAsIntent.putExtra("mimeType", "image/*");
                setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(setAsIntent, this.getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start in its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                boolean chooserStarted = true;

                try {
                    this.startActivity(chooser);
                } catch (ActivityNotFoundException ex) {
                    // No activity could take the chooser, so the fallback below runs.
                    chooserStarted = false;
                }

                // No app handles "set as": fall back to setting the wallpaper directly
                if(!chooserStarted) {
                    if(WallpaperCompat.hasAlternativeHandler()) {
                        WallpaperCompat.openAlternativeHandler(this);
                    } else {
                        try {
                            if(assetPath != "") {
                                try {
                                    // Same pending-flag handshake with WallpaperSetReceiver as the
                                    // direct path in setWallpaper.
                                    this.wallpaperSetPending = true;
                                    InputStream in = this.getResources().getAssets().open(assetPath);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    try {
                                        wallpaperManager.setStream(in);
                                    } finally {
                                        in.close();
                                    }
                                } catch (IOException ex) {
                                    this.wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ignored) {
                        }
                    }
                }
            }
        }

    }

    /**
     * Looks up the media store row whose _data column equals the file's absolute path. A row with
     * id 42 gives EXTERNAL_CONTENT_URI with "/42" appended. An existing file with no row is
     * inserted instead. The result is null when the file is missing and no row was found, or when
     * the insert returns null.
     */
    private static Uri findMediaStoreUri(Context context, File image) {
        Uri imageUri = null;
        String filePath = image.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        if(cur != null && cur.moveToFirst()) {
            int id = cur.getInt(cur.getColumnIndex("_id"));
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if(image.exists()) {
            // Not indexed yet: register the file with the media store
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // The cursor is closed on both the found and the insert branches.
        if(cur != null) {
            cur.close();
        }

        return imageUri;
    }

    /**
     * Copies the asset into a "Skull Wallpaper" folder under external Pictures and returns a file
     * URI for the copy. When saveAsWallpaper is true, only the asset's extension is kept:
     * "skull3.png" is saved as "wallpaper.png", or as "wallpaper1.png" if that name is taken. When
     * it is false, the asset's own name is kept. It returns null when the asset path is empty or
     * cannot be parsed, and shows the failure toast and returns null when the copy fails.
     */
    private Uri prepareImageUri(int index, boolean saveAsWallpaper) {
        String assetFilePath = this.getPhotoPath(index);
        if(assetFilePath != "") {
            Uri assetUri = Uri.parse(assetFilePath);
            if(assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                // Keeps the dot, so "skull3.png" gives ".png".
                String suffix = baseName.substring(baseName.lastIndexOf("."));

                String defaultName;
                if(saveAsWallpaper) {
                    defaultName = "wallpaper";
                    if(baseName != null && !"".equals(baseName)) {
                        suffix = baseName.substring(baseName.lastIndexOf("."));
                        baseName = defaultName;
                    } else {
                        suffix = ".jpg";
                        baseName = defaultName;
                    }
                } else {
                    defaultName = "image";
                    if(baseName != null && !"".equals(baseName)) {
                        ;
                    } else {
                        suffix = ".jpg";
                        baseName = defaultName;
                    }
                }

                File baseDirectory;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // The copy goes into a "Skull Wallpaper" folder under public Pictures; before
                    // Froyo the same path is built by hand from the storage root.
                    baseDirectory = new File(picturesDirectory, File.separator + "Skull Wallpaper");
                } else {
                    baseDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Skull Wallpaper");
                }

                if(!baseDirectory.exists()) {
                    // The result of mkdirs is not checked. If the folder is still missing, opening
                    // the destination throws an IOException, which takes the failure-toast path
                    // below.
                    baseDirectory.mkdirs();
                }

                String uriString = baseDirectory.getAbsolutePath();
                if(uriString != null) {
                    uriString = uniqueFileUri(uriString, baseName, suffix);
                }

                Uri uri = null;
                File dstFile = null;
                if(uriString != null) {
                    uri = Uri.parse(uriString);
                    if(uri != null) {
                        dstFile = new File(uri.getPath());
                    }
                }

                if(dstFile != null) {
                    try {
                        AssetFileDescriptor assetFd = this.getResources().getAssets().openFd(assetFilePath);
                        copyStream(assetFd, dstFile);
                        // Asks the media scanner to index the copy. The broadcast is asynchronous,
                        // so findMediaStoreUri may run before the row exists.
                        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A null result tells setWallpaperViaIntent to stop.
                        uri = null;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return uri;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // Appends a counter to the name until no file with that name exists
    private static String uniqueFileUri(String basePath, String baseName, String extension) {
        String fileName = baseName + extension;
        File f = new File(basePath, fileName);

        int counter;
        // The first candidate has no number, so numbering starts at 1. If "wallpaper.png" and
        // "wallpaper1.png" both exist, the result ends in "wallpaper2.png".
        for(counter = 0; f.exists(); f = new File(basePath, fileName)) {
            ++counter;
            fileName = baseName + counter + extension;
        }

        return "file://" + basePath + File.separator + fileName;
    }

    /**
     * Copies the whole asset in 8192-byte reads through buffered streams until read returns -1.
     * Copy errors are logged and rethrown to prepareImageUri.
     */
    private static void copyStream(AssetFileDescriptor src, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            int count;
            while((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }

                if(out != null) {
                    // Closing out flushes the buffered output; a close failure is logged and
                    // rethrown, replacing any exception from the copy.
                    out.close();
                }
            } catch (IOException closeEx) {
                closeEx.printStackTrace();
                throw closeEx;
            }

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Saved under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", this.captionState);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // A missing key restores captions as visible.
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final boolean isDetailView() {
        return true;
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    /**
     * Creates one photo page per entry of the photo files array and tracks live fragments so
     * captions can be updated on every page.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        // Live fragments by position, used to update captions on every page
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The array is read again on each call, so the page count always equals the number of
            // photo file entries.
            return Photogallery_1590193358_e7ec2a856e_Content.this.getResources().getStringArray(R.array.Photogallery_1590193358_e7ec2a856e_photo_files).length;
        }

        /**
         * Reads the files, titles and captions arrays at the same position, so titles and captions
         * need at least as many entries as files. The new fragment takes the current captionState,
         * so it matches the toggle. Returns null if resources or any array is null.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources res = Photogallery_1590193358_e7ec2a856e_Content.this.getResources();
            if(res != null) {
                String[] files = res.getStringArray(R.array.Photogallery_1590193358_e7ec2a856e_photo_files);
                String[] titles = res.getStringArray(R.array.Photogallery_1590193358_e7ec2a856e_photo_titles);
                String[] captions = res.getStringArray(R.array.Photogallery_1590193358_e7ec2a856e_photo_captions);
                if(files != null && titles != null && captions != null) {
                    String filePath = "Photogallery_1590193358_e7ec2a856e" + "/" + "gallery_0" + "/" + files[position];
                    String captionTitle = titles[position];
                    String caption = captions[position];
                    PhotoViewerFragment viewerFragment = PhotoViewerFragment.newInstance(filePath, captionTitle, caption, Photogallery_1590193358_e7ec2a856e_Content.this.captionState, Photogallery_1590193358_e7ec2a856e_Content.this.imageCache);
                    return viewerFragment;
                }
            }

            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the reference makes the caption loop skip this destroyed page; the map
            // entry itself stays.
            super.destroyItem(container, position, object);
            WeakReference fragmentRef = this.fragmentRefs.get(Integer.valueOf(position));
            if(fragmentRef != null) {
                fragmentRef.clear();
            }

        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Super returns the fragment already held for this position or builds one through
            // getItem; any old reference is cleared and replaced with one to this fragment.
            Object fragment = super.instantiateItem(container, position);
            if(fragment != null) {
                PhotoViewerFragment viewerFragment = (PhotoViewerFragment)fragment;
                WeakReference fragmentRef = this.fragmentRefs.get(Integer.valueOf(position));
                if(fragmentRef != null) {
                    fragmentRef.clear();
                }

                this.fragmentRefs.put(Integer.valueOf(position), new WeakReference(viewerFragment));
            }

            return fragment;
        }
    }

    /**
     * Listens for the system WALLPAPER_CHANGED broadcast while the activity exists, and shows the
     * success toast only if this activity raised wallpaperSetPending, clearing it afterwards.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Photogallery_1590193358_e7ec2a856e_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1590193358_e7ec2a856e_Content.this.wallpaperSetPending = false;
            }

        }
    }
}
