/*
 * Passes straight to the support FileProvider, which throws IllegalArgumentException for a file
 * outside the paths that provider is configured with.
 */
package com.ixlerel.dev16850.app792124;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Content URIs for the app's files, from the FileProvider that the manifest declares.
 */
public class FileProviderWrapper
{
    public static Uri getUriForFile(Context context, String authority, File file)
    {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
