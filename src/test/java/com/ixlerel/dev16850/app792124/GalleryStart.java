/*
 * Test helpers shared by GalleryTest and WallpaperTest, plus one printing test. launch starts the
 * launcher activity through setup. fragment, page and text then reach into that activity's pager
 * adapter for the live pages. The start test reads the index system property and prints the
 * toolbar title, the page count, the shown photo and the menu titles.
 */
package com.ixlerel.dev16850.app792124;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric as Android's launcher does and prints what the screen shows:
 * mvn -q test -Dtest=GalleryStart [-Dindex=N]
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryStart
{
    /**
     * Starts the launcher's activity of this app, at the given photo unless index is null.
     */
    static ActivityController<? extends Activity> launch(Integer index) throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (index != null)
        {
            // The activity opens at this page, as GalleryTest's launch(2) confirms by landing on
            // item 2.
            intent.putExtra("index_position", index);
        }
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activity, intent).setup();
        // Runs the tasks queued on the main looper, so work posted during setup is done before
        // callers inspect the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The live page at the given position.
     */
    static PhotoViewerFragment fragment(Activity activity, int position)
    {
        // Works only when the launched activity is Photogallery_1592434885_e9c8b77d2f_Content. It
        // reads that adapter's fragments list by pager position.
        return (PhotoViewerFragment) ((Photogallery_1592434885_e9c8b77d2f_Content) activity)
                .pagerAdapter.fragments.get(position).get();
    }

    static View page(Activity activity, int position)
    {
        // getView is null while the fragment has no view, so callers must ask for a page the pager
        // still keeps.
        return fragment(activity, position).getView();
    }

    /**
     * Chooses the options menu's item, as a tap on it does.
     */
    static void choose(Activity activity, int itemId)
    {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        // Idling lets dialogs, permission requests or page updates posted by the menu handler run
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View page, int id)
    {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception
    {
        String index = System.getProperty("index");
        Activity activity = launch(index == null ? null : Integer.valueOf(index)).get();
        PhotoViewPager pager = activity.findViewById(R.id.pager);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        View page = page(activity, pager.getCurrentItem());

        System.out.println("Toolbar title: " + toolbar.getTitle());
        System.out.println("Photos: " + pager.getAdapter().getCount());
        System.out.println("Shown: photo " + (pager.getCurrentItem() + 1) + ", \""
                + text(page, R.id.photo_title) + "\": " + text(page, R.id.photo_caption)
                + (page.findViewById(R.id.caption).getVisibility() == View.VISIBLE
                        ? "" : " (caption hidden)"));
        for (int i = 0; i < menu.size(); i++)
        {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
    }
}
