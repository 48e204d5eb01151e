/*
 * Base of the app's screens: subclasses answer the abstract questions (detail screen or not,
 * toolbar or not, parent reachable, parent class names), and onCreate uses those answers to theme
 * the window, set the content and install the toolbar. The order in onCreate is fixed: the theme
 * overrides go first, then super.onCreate, then the content view, then the toolbar. The Up item
 * relies on ParentHelper, which turns the parent class names into the first intent this package
 * can resolve. When no parent is reachable, Up finishes the screen instead.
 */
package com.ixlerel.dev16850.app792124;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base activity: applies the detail theme overrides, sets the content view, makes the layout's
 * toolbar the action bar and handles Up.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    /**
     * Answers whether the parent screen of an activity is reachable, from the class names the
     * activity gives in getParentClassNamesArray().
     */
    public static class ParentHelper
    {
        /**
         * @param activity   Activity asking
         * @param navigation Navigation style of the app
         * @return true, if one of the activity's parent classes is an activity of this app
         */
        public boolean isReachable(AndromoActivity activity, String navigation)
        {
            // Reachable exactly when getParentIntent finds a declared parent, so an empty names
            // array gives false.
            return getParentIntent(activity) != null;
        }

        /**
         * Intent for the first of the activity's parent classes that this app declares, or null.
         */
        static Intent getParentIntent(AndromoActivity activity)
        {
            for (String className : activity.getParentClassNamesArray())
            {
                // setClassName pairs the name with this app's package, so resolveActivityInfo
                // gives null for a class the manifest does not declare. The array order is the
                // priority, and the first match wins.
                Intent intent = new Intent().setClassName(activity, className);
                if (intent.resolveActivityInfo(activity.getPackageManager(), 0) != null)
                {
                    return intent;
                }
            }
            return null;
        }
    }

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract void setContentView();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    /**
     * Theme overrides of a detail screen.
     */
    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called when the ads are to be loaded after the content.
     */
    public void onDelayedAdLoad()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (isDetailActivity())
        {
            // Must run before super.onCreate and the content view so that the window and the
            // inflated views see the overrides. force=true lets these values replace ones the
            // activity theme already set.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled())
        {
            // Needs R.id.toolbar in the layout that setContentView() has just set. Only detail
            // screens show the Up arrow.
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isDetailActivity());
        }
    }

    protected void setToolbarTitle(int resId)
    {
        setTitle(resId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Up goes to the parent screen when there is one, otherwise this screen closes.
            if (isParentReachable())
            {
                // navigateUpTo brings up the parent and finishes this activity. Returning true in
                // both branches stops the super class from handling home as well.
                NavUtils.navigateUpTo(this, ParentHelper.getParentIntent(this));
            }
            else
            {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
