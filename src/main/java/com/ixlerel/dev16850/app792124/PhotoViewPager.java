/*
 * A ViewPager built from XML through the two-argument constructor, carrying one public field, d.
 */
package com.ixlerel.dev16850.app792124;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The gallery's pager.
 */
public class PhotoViewPager extends ViewPager
{
    /**
     * Cleared by the activity whenever a page is selected.
     */
    public Object d;

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
