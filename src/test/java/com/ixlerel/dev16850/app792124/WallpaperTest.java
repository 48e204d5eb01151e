/*
 * Robolectric tests of setting a wallpaper from the menu or from a photo's long press. They cover
 * the storage permission and its rationale dialog, and saving the current photo into Pictures
 * under a new name each time. They also cover offering the copy through an ACTION_ATTACH_DATA
 * chooser, setting it with WallpaperManager when no app takes it, closing the MediaStore query,
 * and reporting a failed copy. Each test sets up the shadows it needs before it launches or
 * chooses the item.
 */
package com.ixlerel.dev16850.app792124;

import static com.ixlerel.dev16850.app792124.GalleryStart.choose;
import static com.ixlerel.dev16850.app792124.GalleryStart.launch;
import static com.ixlerel.dev16850.app792124.GalleryStart.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The asset folder of the gallery photos, used to compare saved copies and set wallpapers with
     * their sources.
     */
    private static final String PHOTOS = "Photogallery_1592434885_e9c8b77d2f/gallery_0/";

    private static byte[] read(InputStream in) throws Exception
    {
        try (InputStream stream = in)
        {
            return stream.readAllBytes();
        }
    }

    private static File copy(String name)
    {
        // copy("") names the subfolder itself, which failedCopyIsNotOfferedAndToasts uses.
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "HD Joker Wallpaper 2020/" + name);
    }

    @Test
    public void withoutPermissionRequestsItAndCarriesOnWhenGranted() throws Exception
    {
        Activity activity = launch(null).get();

        choose(activity, R.id.set_as_wallpaper);

        // Without the permission, the item requests it at once with no dialog, because Robolectric
        // reports no rationale by default.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());

        // The shadow grant together with the GRANTED result lets the save resume, and the first
        // copy is named wallpaper.png.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(copy("wallpaper.png").exists());
    }

    @Test
    public void rationaleDialogOkRequestsPermission() throws Exception
    {
        Activity activity = launch(null).get();
        // With a rationale wanted, the item shows a dialog first and requests nothing until OK is
        // pressed.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        choose(activity, R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void menuAndLongPressSaveNewCopiesAndOfferSetAs() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        Activity activity = launch(null).get();

        choose(activity, R.id.set_as_wallpaper);
        // The chooser wraps an ACTION_ATTACH_DATA intent whose data uses the content scheme.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content", attach.getData().getScheme());

        ((PhotoViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The long press opens the context menu that PhotoViewerFragment registers, and item 0
        // saves page 1's photo.
        page(activity, 1).findViewById(R.id.photo).performLongClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        // The second save gets wallpaper1.png rather than overwriting wallpaper.png, and each copy
        // matches its asset byte for byte.
        assertArrayEquals(read(app.getAssets().open(PHOTOS + "sun.png")),
                read(new FileInputStream(copy("wallpaper.png"))));
        assertArrayEquals(read(app.getAssets().open(PHOTOS + "hill.png")),
                read(new FileInputStream(copy("wallpaper1.png"))));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutSetAsAppSetsWallpaperDirectlyAndToastsOnce() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        // Makes Robolectric treat intents that no registered activity resolves as unstartable, so
        // no Set as app exists here.
        shadowOf(app).checkActivities(true);
        Activity activity = launch(null).get();

        choose(activity, R.id.set_as_wallpaper);
        // Two WALLPAPER_CHANGED broadcasts must still give exactly one success toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap photo = BitmapFactory.decodeStream(app.getAssets().open(PHOTOS + "sun.png"));
        assertTrue(photo.sameAs(set));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    private static RoboCursor mediaRows(Object[][] ids)
    {
        RoboCursor cursor = new RoboCursor();
        // Queries on the external images URI get this cursor with a single _ID column. Each call
        // replaces the cursor set before.
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media._ID));
        cursor.setResults(ids);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
        return cursor;
    }

    @Test
    public void setAsClosesTheMediaStoreQuery() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Activity activity = launch(null).get();

        // A row with _ID 7 becomes the last path segment of the attached URI, and the cursor must
        // be closed after it is read.
        RoboCursor found = mediaRows(new Object[][] {{7}});
        choose(activity, R.id.set_as_wallpaper);
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("7", attach.getData().getLastPathSegment());
        assertTrue(found.isClosed());

        // An empty result must close its cursor too.
        RoboCursor none = mediaRows(new Object[0][]);
        choose(activity, R.id.set_as_wallpaper);
        assertTrue(none.isClosed());
    }

    @Test
    public void failedCopyIsNotOfferedAndToasts() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A plain file at the subfolder's own path blocks the folder, so saving the copy fails.
        copy("").getParentFile().mkdirs();
        assertTrue(copy("").createNewFile());
        mediaRows(new Object[][] {{7}});
        Activity activity = launch(null).get();

        choose(activity, R.id.set_as_wallpaper);

        // No chooser starts even though MediaStore has a row, and the failure toast is the latest
        // one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }
}
