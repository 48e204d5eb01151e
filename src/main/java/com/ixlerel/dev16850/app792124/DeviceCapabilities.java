/*
 * Reads the framework's boolean resource config_enableWallpaperService.
 */
package com.ixlerel.dev16850.app792124;

import android.content.res.Resources;

/**
 * What this device can do, as the platform's own configuration tells.
 */
public class DeviceCapabilities
{
    /**
     * @return true, if the platform runs no wallpaper service, so no wallpaper can be set
     */
    public static boolean isWallpaperDisabled()
    {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        // A missing resource gives id 0 and counts as enabled, so only a present flag set to false
        // reports disabled.
        return id != 0 && !system.getBoolean(id);
    }
}
