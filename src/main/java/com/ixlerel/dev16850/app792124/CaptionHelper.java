/*
 * Shows or hides a caption view, optionally with the platform fade. getInstance always returns the
 * same instance, whatever context it is given.
 */
package com.ixlerel.dev16850.app792124;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Shows and hides the caption of a photo page, shared by all pages.
 */
public class CaptionHelper
{
    private static final CaptionHelper instance = new CaptionHelper();

    public static CaptionHelper getInstance(Context context)
    {
        return instance;
    }

    /**
     * @param caption Caption view
     * @param visible Whether the caption is shown
     * @param animate true to fade it in or out, false to change it at once
     */
    public void setCaptionVisible(View caption, boolean visible, boolean animate)
    {
        if (animate)
        {
            caption.startAnimation(AnimationUtils.loadAnimation(caption.getContext(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        // INVISIBLE rather than GONE keeps the caption's space in the layout. The fade only
        // animates, so this visibility change is what lasts.
        caption.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
