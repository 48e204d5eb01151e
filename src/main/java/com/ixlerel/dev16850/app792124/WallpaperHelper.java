/*
 * Static checks and one launcher for the wallpaper paths besides WallpaperManager. Each method
 * reads the device state afresh on every call.
 */
package com.ixlerel.dev16850.app792124;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

/**
 * Ways to set a wallpaper other than WallpaperManager.
 */
public class WallpaperHelper
{
    /**
     * @return true, if the "Set as" chooser can be used: it is handed a copy of the photo on
     * the external storage, so that storage must be mounted
     */
    public static boolean canUseChooser()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return true, if the system's wallpaper picker is the way to go when no app takes the
     * photo: before KitKat the platform has no wallpaper crop of its own; from KitKat on the
     * photo is set with WallpaperManager instead
     */
    public static boolean isFallbackAvailable()
    {
        // For example, SDK 18 gives true and SDK 19 (KITKAT) gives false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * Opens the system's wallpaper picker, where the copy saved to Pictures can be picked.
     */
    public static void startFallback(Activity activity)
    {
        // startActivity throws ActivityNotFoundException when no activity handles
        // ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
