/*
 * Shows bundled asset photos as a grid of thumbnails and lets the user open, share or set one as
 * wallpaper. The RecyclerView adapter loads thumbnails through ImageCache, and each view holder
 * sends taps to openPhotoDetail and long-presses to a context menu whose item id carries the
 * adapter position. For wallpapers, onContextItemSelected checks storage permission, then
 * setWallpaper either streams the asset straight to WallpaperManager or copies it into the public
 * Pictures folder, registers it with MediaStore and offers an ACTION_ATTACH_DATA chooser. The
 * wallpaperPending flag is shared with WallpaperChangeReceiver, which is registered in onCreate
 * and unregistered in onDestroy, so a success toast appears only after a direct-stream attempt.
 */
package com.midetec.skull.wallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1590193358_e7ec2a856e extends com.midetec.skull.wallpaper.AndromoActivity implements com.midetec.skull.wallpaper.PhotoClickListener {

	/**
	 * Static so the static PhotoViewHolder can read it when deciding which context menu items to
	 * offer.
	 */
	private static boolean wallpaperEnabled = !AppConfig.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static AndromoActivity.AdSettings andromoHelper = new AndromoActivity.AdSettings();
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	// request code used when the permission rationale dialog asks again
	int permissionRequestCode;
	/**
	 * Holds the long-pressed position across an asynchronous permission request so
	 * onRequestPermissionsResult can still apply the right photo.
	 */
	private int selectedPosition;
    private int lastIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on failure or
     * by the receiver after it shows its toast; the chooser path never sets it.
     */
    private boolean wallpaperPending = false;
    /**
     * Kept in a final field so the same instance registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver changeReceiver = new WallpaperChangeReceiver();
	/**
	 * The size of the thumbnail images in the grid.
	 */
	private int itemWidth = 0;

	/**
	 * The number of columns in the grid.
	 */
	private int spanCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a single-column
	 * linear list.
	 */
	private int layoutType = 1;

	@Override
	protected final boolean shouldLoadAds() {
		return andromoHelper.shouldLoadAds(this, "none");
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Photogallery_1590193358_e7ec2a856e_activity_title);
	}

	@Override
	protected final void setActivityLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected final boolean isNavigationEnabled() {
		return false;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		// ----------------- page start (create)
        super.onCreate(savedInstanceState);

		// Registered before any wallpaper action can run, so the change broadcast from setStream
		// reaches WallpaperChangeReceiver.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

		registerReceiver(changeReceiver, intentFilter);

		// photoSetting starts at the sentinel -1, so the setting is read only once per activity
		// instance.
		if(photoSetting == -1)
			photoSetting = PhotoSettings.get(this);

		setupNavigation();

		recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

			// determine the number of columns and column width
			itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / itemWidth;

			// Rounds the column count up when the width is not an exact multiple: 1000 / 333 = 3,
			// but 1000 / 333.0 is about 3.003, so spanCount becomes 4.
			if ((double)spanCount < (double)display.getWidth() / (double)itemWidth) {
				spanCount++;
			}

			// determine the size of the thumbnails
			itemWidth = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				}
				default: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}

			recyclerView.setLayoutManager(layoutManager);

			// The activity is passed as the PhotoClickListener, so every holder's tap ends in
			// openPhotoDetail.
			adapter = new PhotoAdapter(this, itemWidth, this);
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);

		}

	// The same content ad placement is loaded again in refreshAdLayout.
	AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(changeReceiver);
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
	public final void refreshAdLayout() {
		super.refreshAdLayout();

		AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}
	
	// - context menu stuff
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu item id is the adapter position that onCreateContextMenu supplied to menu.add;
		// the group id selects the action.
		int position = item.getItemId();
		
		// getAdapterPosition returns NO_POSITION when the holder has no current position.
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		
		// Group 1 is wallpaper and group 3 is share, matching the groups added in
		// onCreateContextMenu; group 2 is consumed without any action.
		switch (item.getGroupId()) {
			case 1: {
				if (wallpaperEnabled) {
					// Stored in a field because the dialog listener below reads it later, after
					// this method has returned.
					permissionRequestCode = PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;
					selectedPosition = position;
					// With permission already granted the wallpaper is set at once; otherwise a
					// rationale dialog or a direct request follows, and the result arrives in
					// onRequestPermissionsResult.
					if (ContextCompat.checkSelfPermission(this,
							"android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								"android.permission.WRITE_EXTERNAL_STORAGE")) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									// Cancel falls through with no request, so no wallpaper is
									// set.
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Photogallery_1590193358_e7ec2a856e.this,
												new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
												permissionRequestCode);
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							ActivityCompat.requestPermissions(this,
									new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
									PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
						}
					} else {
						setWallpaper(selectedPosition);
					}
				}
				break;
			}
			case 2: {
				break;
			}
			case 3: {
				if (shareEnabled) {
					sharePhoto(position);
				}
				break;
			}
			default: {
				return super.onContextItemSelected(item);
			}
		}
		
		return true;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
        case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
            // An empty grantResults array, such as from an interrupted request, is treated as a
            // denial and does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(selectedPosition);
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	// - wallpaper and sharing support functions
	private String getPhotoPath(int position) {
		// Reads the full-size photo list, while the adapter reads a separate thumbnail list; the
		// same position indexes both arrays and must be within range.
		String[] photoFiles = getResources().
				getStringArray(R.array.Photogallery_1590193358_e7ec2a856e_photo_files);
		
		if (!"".equals(photoFiles[position])) {
			return "Photogallery_1590193358_e7ec2a856e/gallery_0/" + photoFiles[position];
		}
		
		// Callers test for this empty string to skip entries that name no file.
		return "";
	}
	
	/**
	 * Shared by both request calls and matched in onRequestPermissionsResult.
	 */
	private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;

    private void setWallpaper(int position) {
		if (wallpaperEnabled) {
            // The direct stream path runs only below Gingerbread when
            // WallpaperCompat.hasAttachDataSupport() returns false; every other case goes through
            // setAsWallpaper.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
            !WallpaperCompat.hasAttachDataSupport()) {
                String path = getPhotoPath(position);
                if (path != "") {
                    try {
                        // Set before setStream so the resulting wallpaper-changed broadcast finds
                        // the flag and shows the success toast.
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(path);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(in);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            in.close();
                        }
                    } catch (IOException e1) {
                    	// Cleared on failure so a later, unrelated wallpaper change does not show
                    	// the success toast.
                    	wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
				setAsWallpaper(position);
            }
        }
	}

    private void setAsWallpaper(int position) {
	    if (wallpaperEnabled) {
			String path = getPhotoPath(position);
			if (path != "") {
				// Returns null when the copy fails; copyPhotoToPictures has already shown the
				// failure toast by then.
				Uri copyUri = copyPhotoToPictures(position, wallpaperEnabled);
				if (copyUri == null) {
					return;
				}
				File wallpaperFile = new File(copyUri.getPath());
                Uri contentUri = getMediaUri(this, wallpaperFile);
				if (contentUri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(contentUri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					wallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
					// Added to the chooser intent, which is the one actually started.
					wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // check if there's an activity can handle the intent
					try {
                        startActivity(wallpaperIntent);
                    }
                    catch (ActivityNotFoundException ex) {
                        // When nothing handles ACTION_ATTACH_DATA, WallpaperCompat's alternative
                        // handler is tried, then the same direct stream as in setWallpaper.
                        if (WallpaperCompat.hasAlternativeHandler()) {
                            WallpaperCompat.openAlternativeHandler(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(path);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(in);
                                        } finally {
                                            in.close();
                                        }
                                    } catch (IOException e1) {
                                    	wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e2) {
                                // Do nothing
                            }
                        }
                    }
                }
            }
        }
    }

	private static Uri getMediaUri(Context context, File file) {
		String path = file.getAbsolutePath();

		String[] projection = new String[] { MediaStore.Images.Media._ID };
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ",
				new String[] { path }, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();

			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		if (cursor != null) {
			cursor.close();
		}

		if (!file.exists()) {
			return null;
		}

		ContentValues value = new ContentValues();
		value.put(MediaStore.Images.Media.DATA, path);

		return context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
	}

	private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
		String path = getPhotoPath(position);
		Uri copyUri = null;
		if (path != "") {
			Uri assetUri = Uri.parse(path);
			if (assetUri != null) {
				String filename = assetUri.getLastPathSegment();
				// The extension keeps its dot: an asset named photo.png gives ".png".
				String extension = filename.substring(filename.lastIndexOf("."), filename.length());
				if (isWallpaper) {
					if (filename != null && !"".equals(filename)) {
						extension = filename.substring(filename.lastIndexOf("."), filename.length());
						// Wallpaper copies are renamed, so photo.png becomes wallpaper.png before
						// the uniqueness check.
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						extension = ".jpg";
					}
				}

				File targetDirectory = null;
				// From Froyo the public Pictures directory comes from the platform; older versions
				// build the same Pictures path under external storage by hand.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetDirectory =
						new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Skull Wallpaper");
				} else {
					targetDirectory =
						new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
							"Skull Wallpaper");
				}

				if (!targetDirectory.exists()) {
					targetDirectory.mkdirs();
				}

				String absolutePath = targetDirectory.getAbsolutePath();

				if(absolutePath != null) {
					// Appends a counter to the name until no existing file matches.
					absolutePath = makeUniqueFileUri(absolutePath, filename, extension);
				}

				if (absolutePath != null) {
					copyUri = Uri.parse(absolutePath);
					if (copyUri != null) {
						File copiedFile = new File(copyUri.getPath());

						try {
							// The asset descriptor is opened on the original asset path, not on
							// the destination.
							AssetFileDescriptor assetFd = getResources().getAssets().openFd(path);
							copyAsset(assetFd, copiedFile);

							// Asks the media scanner to index the new file so gallery apps and
							// MediaStore can see it.
							Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								copyUri);
							sendBroadcast(mediaScanIntent);
						} catch (IOException e) {
							e.printStackTrace();
							// Nulls the result so callers stop; the toast uses the wallpaper
							// failure message for share and wallpaper copies alike.
							copyUri = null;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}

					}
				}
			}
		}

		return copyUri;
	}

	private static String makeUniqueFileUri(String path, String filename, String extension) {
		String uri = null;

		String currentFilename = filename + extension;
		File currentFile = new File(path, currentFilename);

		int index = 0;
		while (currentFile.exists()) {
			index++;
			currentFilename = filename + index + extension;
			currentFile = new File(path, currentFilename);
		}

		uri = "file://" + path + File.separator + currentFilename;

		return uri;
	}

	/**
	 * Streams the asset into the file in 8192-byte chunks until read returns -1; any IOException
	 * is printed and rethrown to the caller, and both streams are closed in finally, input first.
	 */
	private static void copyAsset(AssetFileDescriptor assetFD, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buffer = new byte[8192];
			int len = 0;
			in = new BufferedInputStream(assetFD.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			while((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if(in != null) {
					in.close();
				}
				if(out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * -1 means the photo setting has not been read yet; onCreate loads it through
	 * PhotoSettings.get.
	 */
	int photoSetting = -1;
	
	@Override
	public final void openPhotoDetail(int position) {
		try {
			// we launch the proper class
			final String photoClass = "com.midetec.skull.wallpaper.Photogallery_1590193358_e7ec2a856e_Content";
			Class<?> photoActivity = Class.forName(photoClass);

			Intent i = new Intent(this, photoActivity);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", position);
			ActivityLauncher.launch(this, i);
		} catch (ClassNotFoundException ignored) {
		}		
	}

	/**
	 * A class which controls the layout of each thumbnail in the photo index grid.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
    {
		/**
		 * Provides a reference for the views for each data item
		 */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View v, int itemSize, PhotoClickListener listener) {
                super(v);

                clickListener = listener;

                v.setOnClickListener(this);
                // Long-press is wired up only when at least one context menu action is available.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Thumbnails are made square at the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return NO_POSITION, which is passed to
                    // openPhotoDetail unchanged.
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id, and onContextItemSelected rejects
                // NO_POSITION.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Add the menu items, supplying an integer identifying the view with the long press
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;
		private PhotoClickListener clickListener;
		Resources resources;
		String[] photoFiles;
		/**
		 * The thumbnail list, separate from the full-size list read by getPhotoPath.
		 */
		int photoArrayId = R.array.Photogallery_1590193358_e7ec2a856e_photo_index_files;
		private int thumbnailSize;
		/**
		 * Obtained through ImageCache.getInstance in the constructor.
		 */
		private ImageCache imageCache = null;

		/**
		 * Constructs a {@code PhotoAdapter}.
		 * 
		 * @param context the context in which this adapter exists.
		 * @param itemSize the size of the thumbnail in pixels.
		 */
		public PhotoAdapter(Context context, int itemSize, PhotoClickListener clickListener) {
			super();
			
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoArrayId);
			this.thumbnailSize = itemSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, clickListener);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
			if (holder != null) {
				if (holder.thumbnail != null) {
					// The view is tagged with its asset path before loading; if the cache returns
					// a drawable at once it is shown and the tag cleared, otherwise the
					// ThumbnailRequest, which holds the view and path, is left with the load.
					String path = "Photogallery_1590193358_e7ec2a856e/gallery_0/" + photoFiles[position];
					ThumbnailRequest request = new ThumbnailRequest(holder.thumbnail, path);
					holder.thumbnail.setTag(path);
					BitmapDrawable b = imageCache.loadDrawable(path, request);
					if (b != null) {
						holder.thumbnail.setImageDrawable(b);
						holder.thumbnail.setTag(null);
					}
				}
			}
		}

    }
	
	/**<pre>
	 * A {@link android.content.BroadcastReceiver} which shows the user a message 
	 * upon a successful change of wallpaper.
	 * 
	 * @see android.content.Intent#ACTION_WALLPAPER_CHANGED
	 * </pre>
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		/**
		 * Inner rather than static so it can read and clear the activity's wallpaperPending flag.
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Shows the toast only after a direct-stream attempt and clears the flag, so each
			// attempt toasts at most once.
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Shares through the app's FileAssetProvider content URI built from the asset path, with type
	 * image/jpeg and wrapped in a chooser; an empty path leaves the intent null and nothing
	 * starts.
	 */
	private void sharePhoto(int position) {
        Intent sendIntent = null;
		if (shareEnabled) {
			sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("image/jpeg");
            String path = getPhotoPath(position);
            if (path != "") {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.midetec.skull.wallpaper.provider.FileAssetProvider/" + path));
                sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            } else {
                sendIntent = null;
            }
        }

		if (sendIntent != null) {
			startActivity(sendIntent);
		}
	}

	@Override
	protected final String getScreenName() {
		// The fixed name this screen reports through getScreenName.
		return "Photo Index";
	}

}
