package com.ixlerel.dev16850.app792124;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this app: it loads no ad and leaves the ad
 * area empty.
 */
public class AdLoader
{
    public static void loadAd(Activity activity, LinearLayout adLayout, AdOptions.Placement placement)
    {
    }
}
