/*
 * Shows a gallery of bundled image assets in a swipeable pager, one fragment per photo, and lets
 * the user toggle captions, set a photo as wallpaper or share it. File names, titles and captions
 * come from three parallel string arrays, and the adapter builds each page from the same index
 * into all three. Caption visibility is held in one activity field. That field is saved across
 * recreation and pushed to the current page, the neighbouring page and any cached pages. Setting a
 * wallpaper first checks the storage permission, then copies the asset to the public pictures
 * folder, looks up or inserts its media store row and offers a chooser, writing the asset straight
 * to the wallpaper manager on some fallback paths. A receiver registered in onCreate and
 * unregistered in onDestroy shows a confirmation only for wallpaper changes that this activity
 * marked as pending.
 */
package com.ixlerel.dev16850.app792124;

import android.Manifest;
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Detail activity for photo gallery
 */

public class Photogallery_1592434885_e9c8b77d2f_Content extends AndromoActivity
        implements ViewPager.OnPageChangeListener
{
    /**
     * Page index, initially -1; not read anywhere.
     */
    int lastIndex = -1;

    /**
     * Pager adapter for pager.
     */
    PhotoPagerAdapter pagerAdapter;

    /**
     * Whether to open the page given by the launching intent.
     */
    private boolean restoreIndex = true;

    /**
     * Whether this activity has flags for performing actions.
     */
    private boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperDisabled();
    /**
     * Gates every share path: the context menu item, the options menu item and both intent
     * builders do nothing or return null while this is false, and nothing in this class sets it to
     * true.
     */
    private boolean shareAllowed = false;

    /**
     * Whether captions are available (and shown by default).
     */
    private boolean captionsDefault = true;

    /**
     * Wallpaper change broadcast receiver.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Request code used when asking for the storage permission.
     */
    private int permissionRequestCode;
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or after the
     * receiver's toast, so wallpaper changes not started that way produce no message.
     */
    private boolean wallpaperPending = false;

    /**
     * Overwritten in onCreate and onRestoreInstanceState from saved state under the key
     * CaptionState, which defaults to true when absent.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Obtained in onCreate before the adapter is attached, so every page built by getItem receives
     * a non-null helper.
     */
    private CaptionHelper captionHelper = null;


    /**
     * Inner class so it can read and reset the enclosing activity's wallpaperPending flag.
     */
    private class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // ACTION_WALLPAPER_CHANGED fires for any wallpaper change, including ones from other
            // apps or from the chooser path, which never sets the flag, so only direct setStream
            // calls made here get a toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                // Reset so that a later, unrelated wallpaper change is not announced as well.
                wallpaperPending = false;
            }
        }
    }


    /**
     * Data pager view for photo gallery.
     */
    PhotoViewPager pager;


    /**
     * Pager adapter, per-item instance caching.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {

        /**
         * Maps a position to a weak reference to the fragment last instantiated there. The
         * references are weak so the map does not keep alive fragments that the state adapter has
         * released. onOptionsItemSelected reads this map to push caption changes to pages that are
         * not visible.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Super removes the fragment first. Clearing the reference afterwards leaves the map
            // entry in place, but its get() returns null, so the caption loop skips that position.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> wr = fragments.get(position);
            if (wr != null)
            {
                wr.clear();
            }
        }

        @Override
        public Fragment getItem(int position)
        {
            // Retrieve all items from resources
            Resources res = Photogallery_1592434885_e9c8b77d2f_Content.this.getResources();
            // Builds a fresh fragment from the same index into the files, titles and captions
            // arrays, so titles and captions must be at least as long as files. Null is returned
            // when resources or any array are missing.
            if (res != null)
            {

                String files[] = res.getStringArray(
                        R.array.Photogallery_1592434885_e9c8b77d2f_photo_files);
                String titles[] = res.getStringArray(
                        R.array.Photogallery_1592434885_e9c8b77d2f_photo_titles);
                String captions[] = res.getStringArray(
                        R.array.Photogallery_1592434885_e9c8b77d2f_photo_captions);

                if (files != null && titles != null && captions != null)
                {
                    // For example, a files entry "a.jpg" gives
                    // Photogallery_1592434885_e9c8b77d2f/gallery_0/a.jpg, the same path that
                    // getPhotoPath builds for that index.
                    String assetUri = "Photogallery_1592434885_e9c8b77d2f/gallery_0/" +
                            files[position];

                    // Passing the current captionsVisible value makes a page created after a
                    // toggle start in the toggled state without needing enableCaption.
                    return PhotoViewerFragment.newInstance(assetUri, titles[position],
                            captions[position], captionsVisible, captionHelper);

                }

            }

            return null;
        }

        @Override
        public int getCount()
        {
            // The page count depends only on the files array, and the strings are reread from
            // resources on every call.
            Resources res = Photogallery_1592434885_e9c8b77d2f_Content.this.getResources();
            String files[] = res.getStringArray(
                    R.array.Photogallery_1592434885_e9c8b77d2f_photo_files);
            if (files != null)
            {
                return files.length;
            }
            else
            {
                return 0;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Let super instantiate item
            Object pageItem = super.instantiateItem(container, position);
            if (pageItem != null)
            {
                // Update caches
                WeakReference<Fragment> wr = fragments.get(position);
                if (wr != null)
                {
                    wr.clear();
                }
                // applyCaptionState also calls instantiateItem directly, so the cache is refreshed
                // from both the pager's own cycle and caption updates.
                fragments.put(position, new WeakReference<>((Fragment) pageItem));
            }

            return pageItem;
        }
    }


    /**
     * Create a unique file path for this file, push extra integers to name if
     * necessary.
     */
    private static String uniqueFilePath(String basePath, String name, String ext)
    {
        // Tries name plus ext first, then appends 1, 2 and so on until no file exists. For
        // example, with wallpaper.jpg and wallpaper1.jpg already present, the result ends in
        // wallpaper2.jpg.
        String fileName = name + ext;
        File candidate = new File(basePath, fileName);
        for (int i = 1; candidate.exists(); i++)
        {
            fileName = name + i + ext;
            candidate = new File(basePath, fileName);
        }
        return "file://" + basePath + File.separator + fileName;
    }


    /**
     * Find MediaStore file URI or create a new one. NOTE: may return null on error!
     */
    private static Uri findMediaUri(Context context, File file)
    {
        String path = file.getAbsolutePath();
        // Looks for an images row whose DATA column equals the file's absolute path, asking only
        // for the _ID column.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                MediaStore.Images.Media._ID
        }, MediaStore.Images.Media.DATA + "=? ", new String[]
               {
                    path
               },null);
        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();

            // The row id is appended to the external images content URI, giving a content URI that
            // other apps can open with a granted permission.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        }
        // The cursor is closed on both the found and not-found paths.
        if (cursor != null) cursor.close();
        // When no row matches but the file exists, a new row holding only the DATA path is
        // inserted, and the URI from insert is returned, which may itself be null.
        if (file.exists())
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);

            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
        else
        {
            return null;
        }
    }


    /**
     * Save image asset to external storage.
     *
     * @param index       Index of asset
     * @param asWallpaper true, if the file should be named as a wallpaper
     * @return Uri to saved file, or null if it could not be saved
     */
    private Uri saveWallpaperFile(int index, boolean asWallpaper)
    {
        File file;

        Uri assetUri = null;

        // getPhotoPath yields an empty string for an out-of-range index or an empty entry, and
        // only a real path continues.
        String assetPath = getPhotoPath(index);
        if (assetPath != "")
        {
            assetUri = Uri.parse(assetPath);
            if (assetUri != null)
            {
                // Determine target file name.
                String fullName = assetUri.getLastPathSegment();
                // Takes everything from the last dot onwards, dot included, so "a.b.jpg" gives
                // ".jpg".
                String fileExt = fullName.substring(fullName.lastIndexOf("."));

                String baseName;
                // As a wallpaper the base name is "wallpaper" with the asset's extension.
                // Otherwise the asset's whole last segment becomes the base name and the extension
                // is appended again, so a.jpg is saved as a.jpg.jpg.
                if (asWallpaper)
                {
                    baseName = "wallpaper";
                    if (fullName == null || "".equals(fullName))
                    {
                        fileExt = ".jpg";
                    }
                    else
                    {
                        fileExt = fullName.substring(fullName.lastIndexOf("."));
                    }

                }
                else
                {
                    baseName = fullName;
                    if (fullName == null || "".equals(fullName))
                    {
                        baseName = "image";
                        fileExt = ".jpg";
                    }
                }

                // Determine correct storage path by SDK version.
                File extStorage;
                // On API 8 and later the folder is a fixed subdirectory of the public Pictures
                // directory. Older versions build the same layout by joining strings onto the
                // storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    extStorage = new File(Environment.getExternalStoragePublicDirectory
                            (Environment.DIRECTORY_PICTURES), File.separator +
                            "HD Joker Wallpaper 2020");
                }
                else
                {
                    extStorage = new File(Environment.getExternalStorageDirectory() +
                            File.separator + Environment.DIRECTORY_PICTURES +
                            File.separator + "HD Joker Wallpaper 2020");
                }

                // Wallpapers go into Pictures dir with some subdirectory.
                if (!extStorage.exists()) extStorage.mkdirs();

                Uri wallpaperUri = null;
                String wallpaperFileName = extStorage.getAbsolutePath();
                if (wallpaperFileName != null)
                {
                    // Picks the first free name inside the pictures subfolder, created just above
                    // if it was missing.
                    wallpaperFileName = uniqueFilePath(wallpaperFileName, baseName, fileExt);
                }

                // Check if path generation was okay
                if (wallpaperFileName != null)
                {
                    wallpaperUri = Uri.parse(wallpaperFileName);
                    if (wallpaperUri != null)
                    {
                        // The File is rebuilt from the URI's path component, so it points at the
                        // name chosen by uniqueFilePath.
                        file = new File(wallpaperUri.getPath());
                    }
                    else
                    {
                        file = null;
                    }
                }
                else
                {
                    wallpaperUri = null;
                    file = null;
                }

                // Create a new file only, if we have a file at all.
                if (file != null)
                {
                    try
                    {
                        // openFd needs the asset to be stored so it can be opened as a file
                        // descriptor. An asset that cannot be opened this way ends in the
                        // IOException branch.
                        AssetFileDescriptor afd = Photogallery_1592434885_e9c8b77d2f_Content.this.
                            getResources().getAssets().openFd(assetPath);

                        copyStream(afd, file);

                        // Asks the media scanner to index the new file. findMediaUri can also
                        // insert the row itself if the scan has not finished.
                        sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // The partial file is removed and null is returned, which makes
                        // setWallpaperViaChooser show the failure toast.
                        file.delete();
                        return null;
                    }
                }

                return wallpaperUri;
            }
        }

        return null;
    }


    /**
     * Check storage permissions and prompt for save wallpaper.
     */
    private void checkStoragePermissionAndSetWallpaper()
    {
        // This code must match the case in onRequestPermissionsResult.
        permissionRequestCode = 2;
        // Write access to external storage is needed because the chooser path saves a copy into
        // the public Pictures folder.
        final int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            // True when the user has denied the permission before. The dialog's OK button then
            // issues the request, and Cancel does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showPermissionRationale(
                        getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (which == DialogInterface.BUTTON_POSITIVE)
                                {
                                    // The answer arrives in onRequestPermissionsResult under code
                                    // 2, which then sets the wallpaper for whatever page is
                                    // current at that time.
                                    ActivityCompat.requestPermissions(
                                            Photogallery_1592434885_e9c8b77d2f_Content.this,
                                            new String[]
                                                    {
                                                            Manifest.permission.
                                                                    WRITE_EXTERNAL_STORAGE
                                                    },
                                            permissionRequestCode);
                                }
                            }
                        }
                );
                return;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]
                {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                    permissionRequestCode);
            // Both early returns mean setWallpaperAt runs here only when the permission is already
            // granted. Otherwise it waits for the permission callback.
            return;
        }

        // We have permissions: we can carry on with setting wallpaper.
        setWallpaperAt(pager.getCurrentItem());
    }


    /**
     * Show permission rationale dialog.
     *
     * @param message       Message to show
     * @param clickListener Listener for both dialog buttons
     */
    private void showPermissionRationale(String message,
                                         DialogInterface.OnClickListener clickListener)
    {
        // One listener serves both buttons, so the listener must tell them apart by the which
        // argument.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(
                        android.R.string.ok,
                        clickListener
                )
                .setNegativeButton(
                        android.R.string.cancel,
                        clickListener
                )
                .create()
                .show();
    }

    /**
     * Apply caption visibility to the page at the given position.
     *
     * @param position       Position index
     * @param visible        Whether caption is visible or not
     * @param notifyFragment Second flag passed on to the fragment
     */
    private void applyCaptionState(int position, boolean visible, boolean notifyFragment)
    {
        // Out-of-range positions are skipped, which covers position + 1 on the last page and the
        // -1 start value.
        if (position >= 0 && position < pagerAdapter.getCount())
        {
            // instantiateItem returns the existing fragment or creates one, and the cast assumes
            // every page is a PhotoViewerFragment.
            PhotoViewerFragment page =
                    (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (page != null)
            {
                // Of the callers here, only the captions menu toggle passes true for the second
                // flag. Scrolling and page selection pass false.
                page.enableCaption(visible, notifyFragment);
            }
        }
    }

    /**
     * Copies every byte from the asset descriptor's stream into target in 8 KB chunks, overwriting
     * any existing file. IO errors are printed and rethrown so that the caller can delete the file
     * and report failure.
     */
    private static void copyStream
            (AssetFileDescriptor afd, File target) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));

            byte[] buf = new byte[8192];
            int len;
            // read returns -1 only at end of stream, and a short read writes just the len bytes
            // received.
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw ioe;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    // Closing the buffered output stream flushes any bytes still in its buffer to
                    // the file.
                    out.close();
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Copies the asset into the app's internal files directory under a time-based name. It returns
     * an ACTION_SEND intent carrying a content URI from FileProviderWrapper under the authority
     * package name plus ".provider". It returns null when sharing is off, the path is empty or any
     * step throws.
     */
    private Intent createShareIntent(int index) {
        if (shareAllowed) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetPath = getPhotoPath(index);
            if (assetPath != "")
            {
                InputStream is;

                // The extension comes from the asset path, so ".../a.png" names the copy something
                // like 1700000000000.png.
                String shareExtension = assetPath.substring(assetPath.lastIndexOf("."));

                // Build the temporary file for sharing from the current time and the extension.
                File shareFile = new File(getFilesDir(), System.currentTimeMillis() +
                        shareExtension);

                // Copy image file to the app's files directory.
                try {
                    is = getAssets().open(assetPath);
                    byte[] buffer = new byte[1024];
                    OutputStream os = new FileOutputStream(shareFile);
                    int count;
                    // The loop stops when read returns 0 or -1.
                    while ((count = is.read(buffer, 0, buffer.length)) > 0)
                        os.write(buffer, 0, count);
                    os.close();
                    is.close();

                    // We have the image file: build the intent for share dialog.
                    final Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName()+".provider", shareFile);
                    // The grant lets the receiving app open the content URI without holding any
                    // storage permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    return shareIntent;
                } catch (Exception e) {
                    // Any exception, including one from the provider lookup, turns into a null
                    // intent, which createShareChooser passes on.
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Build the system share chooser intent.
     *
     * @param index Item index
     */
    private Intent createShareChooser(int index) {
        if (shareAllowed) {
            Intent shareIntent = createShareIntent(index);
            // A null share intent yields a null chooser, and onContextItemSelected checks for that
            // before starting an activity.
            if (shareIntent != null)
                return Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
        }
        return null;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        // Never tint the activity window.
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Photogallery_1592434885_e9c8b77d2f_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }


    @Override
    protected int getDetailOverridesResId()
    {
        // The two unpinned detail styles are mapped to their pinned counterparts, so the toolbar
        // stays pinned on this pager screen. Any other style passes through unchanged.
        int ov = super.getDetailOverridesResId();
        if (ov == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            ov = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (ov == R.style.DetailOverrides_UnpinnedNoImage)
        {
            ov = R.style.DetailOverrides_PinnedNoImage;
        }
        return ov;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // The base activity reads this resource array of class names when handling parent
        // navigation.
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // Set toolbar title
        setToolbarTitle(R.string.Photogallery_1592434885_e9c8b77d2f_activity_title);

        // Restores the toggle from saved state before the adapter exists, so the first pages are
        // created with the right caption state.
        captionsVisible = (icicle != null) ? icicle.getBoolean("CaptionState", true) :
                captionsDefault;

        captionHelper = CaptionHelper.getInstance(Photogallery_1592434885_e9c8b77d2f_Content.this);

        // Listen for wallpaper change to give user feedback.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, which keeps the registration tied to this
        // activity's lifetime.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Instantiate a ViewPager and a PagerAdapter
        pager = findViewById(R.id.pager);

        // Converts a 16 dp gap to pixels, so a display density of 2.0 gives a 32 pixel margin.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);

        // Scroll and selection callbacks from the pager drive the caption updates on neighbouring
        // pages.
        pager.setOnPageChangeListener(this);

        if (restoreIndex)
        {
            // Check if we have been asked to open a specific page.
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                // Reads the index_position extra with -1 as the default. -1 leaves the pager on
                // its first page, and any other value jumps there without animation.
                index = extras.getInt("index_position", -1);
            }

            if (index != -1)
            {
                // Move pager to right position
                pager.setCurrentItem(index, false);
            }
        }

        // Loads an ad into the content ad layout, and onDelayedAdLoad repeats this when the base
        // class triggers it.
        AdLoader.loadAd(this,
                findViewById(R.id.contentAdLayout), AdOptions.Placement.CONTENT);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // During a swipe, position is the page on the left. Updating position + 1 as well lets the
        // incoming page show the right caption state before it is selected.
        applyCaptionState(position, captionsVisible, false);

        // Also immediately enable/disable caption for next view
        applyCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position)
    {
        pager.d = null;
        // The newly selected page gets the current caption state without notifying the fragment.
        applyCaptionState(position, captionsVisible, false);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed)
        {
            // Group ids identify the actions in onContextItemSelected, with 1 for wallpaper and 3
            // for share. Both items use item id 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        // Context actions always apply to the page currently shown, not to the view that opened
        // the menu.
        int position = pager.getCurrentItem();
        if (position != -1)
        {
            switch (menuItem.getGroupId())
            {
                case 1: // wallpaper
                    if (wallpaperAllowed)
                    {
                        checkStoragePermissionAndSetWallpaper();
                    }
                    return true;
                case 2:
                    // Group 2 is consumed without any action, and no item in that group is added
                    // here.
                    return true;
                case 3: // Share via share dialog
                    if (shareAllowed)
                    {
                        Intent intent = createShareChooser(position);
                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The captions item is removed when captions are unavailable, and the wallpaper item
            // is removed when the device disables wallpapers.
            if (!captionsDefault) menu.removeItem(R.id.captions);
            if (!wallpaperAllowed) menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareAllowed)
        {
            // The share item is added in code rather than inflated, and it is shown as a toolbar
            // action.
            MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                    R.string.options_menu_share);
            if (share != null)
            {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.captions:

                // Switch caption state
                captionsVisible = !captionsVisible;

                // The visible page is updated with the fragment notified, while every other cached
                // page is updated silently below.
                int visibleIndex = pager.getCurrentItem();
                // Update current page view
                applyCaptionState(visibleIndex, captionsVisible, true);

                // Update all other pages
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    Fragment cached = null;
                    // Only pages still reachable through a weak reference are updated here.
                    // Released pages pick up captionsVisible when getItem recreates them.
                    WeakReference<Fragment> wr = pagerAdapter.fragments.get(i);
                    if (wr != null)
                    {
                        cached = wr.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment) cached;

                    if (i != visibleIndex && frag != null)
                    {
                        // Update all other pages
                        frag.enableCaption(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkStoragePermissionAndSetWallpaper();
                return true;
            case R.id.share:
                // Uses the same chooser as the context menu for the current page.
                startActivity(createShareChooser(pager.getCurrentItem()));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String getPhotoPath(int position)
    {
        String files[] = getResources().getStringArray(
                R.array.Photogallery_1592434885_e9c8b77d2f_photo_files);
        // Returns the asset path for a valid index with a non-empty entry, and an empty string in
        // every other case. For example, with files ["a.jpg", "b.jpg"], position 1 gives
        // Photogallery_1592434885_e9c8b77d2f/gallery_0/b.jpg, and position 2 gives an empty
        // string.
        if (position >= 0 && position < files.length && files[position] != "")
        {
            return "Photogallery_1592434885_e9c8b77d2f/gallery_0/" + files[position];
        }

        return "";
    }

    private void setWallpaperAt(int position)
    {
        if (wallpaperAllowed)
        {
            // True on Gingerbread and later, and also below it when WallpaperHelper allows a
            // chooser. Only the remaining older devices take the direct setStream branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && WallpaperHelper.canUseChooser()))
            {
                // Try to offer wallpaper setup dialog via intent
                setWallpaperViaChooser(position);
            }
            else
            {
                // Plain, old-fashioned wallpaper setup.
                String assetPath = getPhotoPath(position);
                if (assetPath != "")
                {

                    try
                    {
                        // Set wallpaper to selected asset file
                        wallpaperPending = true;
                        // wallpaperPending is set just before this, so the broadcast that follows
                        // setStream produces the success toast.
                        InputStream source =
                                getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(source);
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        // On failure the flag is cleared so that a later wallpaper change is not
                        // reported as this one.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

    private void setWallpaperViaChooser(int position)
    {
        if (wallpaperAllowed)
        {
            String assetPath = getPhotoPath(position);
            if (assetPath != "")
            {
                // Copy chosen file to external storage first (and acquire a path to it)
                Uri filePath = saveWallpaperFile(position, wallpaperAllowed);
                if (filePath == null)
                {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                // Retrieve a valid MediaStore URI for this file.
                File picFile = new File(filePath.getPath());
                // The chooser targets are given a media store content URI, not the raw file path.
                Uri mediaStorePicUri = findMediaUri(this, picFile);

                Intent wallpaper;
                if (mediaStorePicUri != null)
                {
                    // Build intent and populate intent chooser list
                    wallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                    // ACTION_ATTACH_DATA with an image type reaches apps that offer a "set as"
                    // action, such as wallpaper or contact photo pickers.
                    wallpaper.setDataAndType(mediaStorePicUri, "image/*");
                    wallpaper.putExtra("mimeType", "image/*");
                    // Read and write grants are passed to whichever app the user picks from the
                    // chooser.
                    wallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(wallpaper,
                            getString(R.string.set_as_chooser_title));

                    // NEW_TASK starts the chosen app in its own task, separate from this
                    // activity's back stack.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        // No suitable application could be found.
                        if (WallpaperHelper.isFallbackAvailable())
                        {
                            // When no app handles the intent, the helper's fallback is tried
                            // before the asset is written directly to the wallpaper manager.
                            WallpaperHelper.startFallback(this);
                        }
                        else
                        {
                            try
                            {
                                if (assetPath != "")
                                {
                                    try
                                    {
                                        // Set wallpaper to selected asset file via
                                        // WallpaperManager.setStream.
                                        wallpaperPending = true;
                                        // This matches the direct branch of setWallpaperAt.
                                        // Setting the pending flag first makes the change
                                        // broadcast show the success toast.
                                        InputStream source =
                                                getResources().getAssets().open(assetPath);
                                        WallpaperManager.getInstance(this).setStream(source);
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            }
                            catch (NullPointerException npe)
                            {
                                // Do absolutely nothing
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // Code 2 matches permissionRequestCode. An empty grantResults array, as when the
                // request is cancelled, is treated as a denial and does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Permissions granted: proceed with setting wallpaper.
                    setWallpaperAt(pager.getCurrentItem());
                }
                return;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // The caption flag is restored before super restores view state, so pages rebuilt
        // afterwards see the saved value.
        if (savedInstanceState != null)
        {
            // Restore caption state
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }


    @Override
    protected boolean isParentReachable()
    {
        return parentHelper.isReachable(this, "material");
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The CaptionState key written here is the one read in onCreate and
        // onRestoreInstanceState.
        if (outState != null)
        {
            // Save caption state
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // After the base class's delayed-load callback, the ad is loaded into the same layout as
        // in onCreate.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
                AdOptions.Placement.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregistering here balances the registerReceiver call in onCreate, so the receiver does
        // not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * One static helper is shared by all instances. isParentReachable asks it whether the parent
     * is reachable with the "material" argument.
     */
    private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();
}
