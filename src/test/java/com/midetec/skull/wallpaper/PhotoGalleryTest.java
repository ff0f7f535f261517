/*
 * Drives the gallery under Robolectric through both of its screens, the thumbnail index and the
 * paged photo viewer. The tests check what each screen shows, how taps, long-press dialogs and
 * menu items lead to the viewer, to wallpaper copies and to shares, and the exact bytes behind
 * each copy and content URI. Each test builds its activity fresh, and the helpers idle the main
 * looper after every action so that posted work has run before anything is asserted.
 */
package com.midetec.skull.wallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import media.MediaStoreStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {
    /**
     * Every photo's asset path starts with this folder, and the index shows the PHOTOS entries in
     * this order.
     */
    private static final String GALLERY = "Photogallery_1590193358_e7ec2a856e/gallery_0/";
    private static final String[] PHOTOS = {"skull1.png", "skull2.png", "skull3.png"};
    /**
     * Item positions in the long-press dialog: 0 sets the wallpaper and 1 shares.
     */
    private static final int WALLPAPER = 0;
    private static final int SHARE = 1;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installMediaStore() {
        // MediaStore inserts made by the wallpaper flow resolve against MediaStoreStandIn
        // registered under the real authority, so the returned content URIs can be read back.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    // ---- the photo index

    @Test
    public void indexShowsOneThumbnailPerEntryLoadedThroughImageCache() throws Exception {
        Photogallery_1590193358_e7ec2a856e index = openIndex();
        assertEquals(app.getString(R.string.Photogallery_1590193358_e7ec2a856e_activity_title), index.getTitle());
        // The index loads no ads, so its ad container must be hidden and not just left empty.
        assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        // All three items fit on screen, so each child view's index equals its position, which
        // thumbnail() relies on.
        assertEquals(PHOTOS.length, grid.getChildCount());
        ImageCache cache = ImageCache.getInstance(index);
        for (int i = 0; i < PHOTOS.length; i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            waitFor(thumbnail);
            // A null request works here only because waitFor has made this path a cache hit, and a
            // hit returns before the request is touched.
            assertSame(cache.loadDrawable(GALLERY + PHOTOS[i], null), thumbnail.getDrawable());
        }
    }

    @Test
    public void loadedPhotoIsLeftAloneWhenTheViewWasBoundToAnotherPath() throws Exception {
        ImageCache cache = ImageCache.getInstance(app);
        ImageView rebound = new ImageView(app);
        rebound.setTag(GALLERY + PHOTOS[1]);
        // The rebound view's tag names another photo, so its delivery must be skipped; both calls
        // must return null, so neither path may be cached yet.
        assertNull(cache.loadDrawable(GALLERY + PHOTOS[0], new ThumbnailRequest(rebound, GALLERY + PHOTOS[0])));
        ImageView bound = new ImageView(app);
        bound.setTag(GALLERY + PHOTOS[2]);
        assertNull(cache.loadDrawable(GALLERY + PHOTOS[2], new ThumbnailRequest(bound, GALLERY + PHOTOS[2])));
        // The single loader thread decodes in queue order, so by the time the second photo shows,
        // the first photo's delivery has already been posted and run.
        waitFor(bound);
        assertNotNull(bound.getDrawable());
        assertNull(rebound.getDrawable());
    }

    @Test
    public void tapOnThumbnailOpensViewerAtItsPosition() {
        Photogallery_1590193358_e7ec2a856e index = openIndex();
        thumbnail(index, 1).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Photogallery_1590193358_e7ec2a856e_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from position 0.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void gridWallpaperCopiesPhotoAndOffersItToSetAs() throws Exception {
        grantStorage();
        Photogallery_1590193358_e7ec2a856e index = openIndex();
        longPressAndPick(thumbnail(index, 2), WALLPAPER);
        assertSetAsChooserFor(index, "wallpaper.png", 2);
        // A second copy of the same photo is named wallpaper1.png and does not overwrite
        // wallpaper.png.
        longPressAndPick(thumbnail(index, 2), WALLPAPER);
        assertSetAsChooserFor(index, "wallpaper1.png", 2);
    }

    @Test
    public void gridWallpaperWithNoAppStreamsAssetAndToastsOnlyItsOwnChange() throws Exception {
        grantStorage();
        // Robolectric now resolves started intents and nothing matches the set-as chooser, so the
        // screen sets the wallpaper through WallpaperManager itself.
        shadowOf(app).checkActivities(true);
        Photogallery_1590193358_e7ec2a856e index = openIndex();
        // A wallpaper change the screen did not make brings no toast; only the change after its
        // own set does.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        longPressAndPick(thumbnail(index, 0), WALLPAPER);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridWallpaperAsksForPermissionFirst() throws Exception {
        Photogallery_1590193358_e7ec2a856e index = openIndex();
        longPressAndPick(thumbnail(index, 1), WALLPAPER);
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        // 2 is the storage request code, and the same code is passed back to
        // onRequestPermissionsResult below.
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Robolectric records the permission screen as a started activity, and taking it here
        // keeps it out of the later checks.
        shadowOf(index).getNextStartedActivity(); // the platform's permission screen

        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial starts nothing, and a later grant with the same code carries on with the
        // pending copy of photo 1.
        assertNull(shadowOf(index).getNextStartedActivity());
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAsChooserFor(index, "wallpaper.png", 1);
    }

    @Test
    public void rationaleDialogAsksAgainOnOkOnly() {
        // With a rationale due, the long press shows an explanation dialog before any permission
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Photogallery_1590193358_e7ec2a856e index = openIndex();
        longPressAndPick(thumbnail(index, 0), WALLPAPER);
        // Cancelling leaves no permission request at all.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(index).getLastRequestedPermission());

        longPressAndPick(thumbnail(index, 0), WALLPAPER);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void gridShareStreamsTheAssetThroughFileAssetProvider() throws Exception {
        Photogallery_1590193358_e7ec2a856e index = openIndex();
        longPressAndPick(thumbnail(index, 1), SHARE);
        // Sharing from the grid needs no storage grant, because it streams the packaged asset
        // instead of copying it.
        Intent send = chosen(index);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.midetec.skull.wallpaper.provider.FileAssetProvider", stream.getAuthority());
        assertArrayEquals(asset(1), read(app.getContentResolver().openInputStream(stream)));
    }

    // ---- the photo viewer

    @Test
    public void viewerOpensAtIndexPositionWithTitleAndCaption() throws Exception {
        Photogallery_1590193358_e7ec2a856e_Content viewer = openViewer(2).get();
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals(View.GONE, viewer.findViewById(R.id.contentAdLayout).getVisibility());
        View page = currentPage(viewer);
        assertEquals("Blue Skull", text(page, R.id.title));
        // The caption is the third entry of the captions array, matching position 2.
        assertEquals(app.getResources().getStringArray(R.array.Photogallery_1590193358_e7ec2a856e_photo_captions)[2],
                text(page, R.id.caption));
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        waitFor(photo);
        assertSame(ImageCache.getInstance(app).loadDrawable(GALLERY + PHOTOS[2], null), photo.getDrawable());

        // Passing false switches pages without a smooth scroll, so the new page is current at
        // once.
        viewer.pager.setCurrentItem(0, false);
        assertEquals("Red Skull", text(currentPage(viewer), R.id.title));
    }

    @Test
    public void captionsToggleOnLivePagesNewPagesAndAfterRecreate() {
        ActivityController<Photogallery_1590193358_e7ec2a856e_Content> controller = openViewer(0);
        Photogallery_1590193358_e7ec2a856e_Content viewer = controller.get();
        // The captions item hides the caption on the current page and on page 1, which the pager
        // had already created next to it.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, currentPage(viewer).findViewById(R.id.caption).getVisibility());
        assertEquals(View.GONE, viewer.pagerAdapter.fragmentRefs.get(1).get().getView().findViewById(R.id.caption).getVisibility());

        // Page 2 is created after the toggle and reads the hidden state from its arguments.
        viewer.pager.setCurrentItem(2, false);
        assertEquals(View.GONE, currentPage(viewer).findViewById(R.id.caption).getVisibility());

        // Recreating the activity rebuilds the pages from their saved arguments, so the captions
        // stay hidden until they are toggled back.
        viewer = controller.recreate().get();
        assertEquals(View.GONE, currentPage(viewer).findViewById(R.id.caption).getVisibility());
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, currentPage(viewer).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void viewerSharesAPrivateCopyThroughFileProvider() throws Exception {
        Photogallery_1590193358_e7ec2a856e_Content viewer = openViewer(1).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        // The menu and the long-press dialog both share a private copy, and both calls are checked
        // the same way.
        assertSharedCopyOf(viewer, 1);
        longPressAndPick(currentPage(viewer).findViewById(R.id.photo), SHARE);
        assertSharedCopyOf(viewer, 1);

        // With no room for the copy, the menu's share offers nothing and the viewer stays up
        File filesDir = viewer.getFilesDir();
        // A directory can only be deleted once it is empty, so its copies go first.
        for (File copy : filesDir.listFiles()) {
            copy.delete();
        }
        // A plain file now sits where the files directory was, so no copy can be written there.
        assertTrue(filesDir.delete() && filesDir.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void viewerSetsCurrentPhotoAsWallpaperFromBothMenus() throws Exception {
        grantStorage();
        Photogallery_1590193358_e7ec2a856e_Content viewer = openViewer(1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Both menus copy the current photo to public storage, and the second copy gets the
        // numbered name.
        assertSetAsChooserFor(viewer, "wallpaper.png", 1);
        longPressAndPick(currentPage(viewer).findViewById(R.id.photo), WALLPAPER);
        assertSetAsChooserFor(viewer, "wallpaper1.png", 1);
    }

    @Test
    public void upArrowReturnsFromViewer() {
        Photogallery_1590193358_e7ec2a856e_Content viewer = openViewer(0).get();
        ActionBar actionBar = viewer.getSupportActionBar();
        // Only detail views get the up arrow, and the viewer is one.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertFalse(viewer.isFinishing());
        // The home item finishes the viewer, which returns to whatever started it.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    // ---- helpers

    private static Photogallery_1590193358_e7ec2a856e openIndex() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before the test reads them.
        return Robolectric.buildActivity(Photogallery_1590193358_e7ec2a856e.class).setup().get();
    }

    /**
     * Returns the controller rather than the activity, so a test can recreate the viewer.
     */
    private ActivityController<Photogallery_1590193358_e7ec2a856e_Content> openViewer(int position) {
        Intent intent = new Intent(app, Photogallery_1590193358_e7ec2a856e_Content.class).putExtra("index_position", position);
        return Robolectric.buildActivity(Photogallery_1590193358_e7ec2a856e_Content.class, intent).setup();
    }

    private static View thumbnail(Photogallery_1590193358_e7ec2a856e index, int position) {
        return ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static View currentPage(Photogallery_1590193358_e7ec2a856e_Content viewer) {
        // Reads the fragment the adapter keeps for the current page and returns its root view.
        return viewer.pagerAdapter.fragmentRefs.get(viewer.pager.getCurrentItem()).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void waitFor(ImageView view) throws InterruptedException {
        // Waits at most 100 rounds of 20 ms, two seconds in all, idling the main looper each round
        // so the posted delivery runs; on time-out it just returns and the caller's assertion
        // fails.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void longPressAndPick(View view, int item) {
        view.performLongClick();
        // The item dialog is a platform AlertDialog; clicking an item runs its handler, and idling
        // then lets the work it posts finish.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The rationale dialog is an AppCompat AlertDialog, so its buttons are reached through that
     * class and not the platform one.
     */
    private static void clickDialogButton(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Intent chosen(android.app.Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Each call consumes the next started activity, so repeated checks see the starts in
        // order; the chooser carries the real intent as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertSetAsChooserFor(android.app.Activity activity, String copyName, int photo) throws IOException {
        // The copy on external storage and the MediaStore entry the set-as intent points at must
        // both hold the asset's exact bytes.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Skull Wallpaper/" + copyName);
        assertArrayEquals(asset(photo), read(new FileInputStream(copy)));
        Intent setAs = chosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertArrayEquals(asset(photo), read(app.getContentResolver().openInputStream(setAs.getData())));
    }

    private void assertSharedCopyOf(android.app.Activity activity, int photo) throws IOException {
        Intent send = chosen(activity);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The viewer shares through a different authority from the grid's FileAssetProvider, and
        // the receiver needs the read grant flag to open the URI.
        assertEquals("com.midetec.skull.wallpaper.provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(asset(photo), read(app.getContentResolver().openInputStream(stream)));
    }

    private byte[] asset(int photo) throws IOException {
        return read(app.getAssets().open(GALLERY + PHOTOS[photo]));
    }

    private static byte[] read(InputStream in) throws IOException {
        // The stream is closed here even when the caller opened it, so callers never close it
        // themselves.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte blocks until read returns -1 at the end of the stream.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
