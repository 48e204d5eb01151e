/*
 * Robolectric tests of the gallery screen through the GalleryStart helpers. They cover the start
 * page and its content, the index extra, the caption state across paging, the captions item across
 * activity recreation, and Up without a parent. Each test launches a fresh activity.
 */
package com.ixlerel.dev16850.app792124;

import static com.ixlerel.dev16850.app792124.GalleryStart.choose;
import static com.ixlerel.dev16850.app792124.GalleryStart.fragment;
import static com.ixlerel.dev16850.app792124.GalleryStart.launch;
import static com.ixlerel.dev16850.app792124.GalleryStart.page;
import static com.ixlerel.dev16850.app792124.GalleryStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    private static PhotoViewPager pager(Activity activity)
    {
        return activity.findViewById(R.id.pager);
    }

    private static boolean captionShown(Activity activity, int position)
    {
        return page(activity, position).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensOnFirstPhotoWithTitleAndCaption() throws Exception
    {
        Activity activity = launch(null).get();

        assertEquals("Photo Gallery", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(3, pager(activity).getAdapter().getCount());
        assertEquals(0, pager(activity).getCurrentItem());
        View page = page(activity, 0);
        ImageView photo = page.findViewById(R.id.photo);
        // Proves the first page decoded its asset into a bitmap, 96 pixels wide.
        assertEquals(96, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals("Sun", text(page, R.id.photo_title));
        assertEquals("An orange sun on a grey sky.", text(page, R.id.photo_caption));
        assertTrue(captionShown(activity, 0));
    }

    @Test
    public void indexExtraOpensThatPhoto() throws Exception
    {
        Activity activity = launch(2).get();

        assertEquals(2, pager(activity).getCurrentItem());
        assertEquals("Lake", text(page(activity, 2), R.id.photo_title));
    }

    @Test
    public void pagingGivesShownAndNextPageTheCaptionState() throws Exception
    {
        Activity activity = launch(null).get();
        PhotoViewPager pager = pager(activity);
        // Turns captions off for the screen. The next two lines then make page 1 disagree by
        // showing its caption directly.
        choose(activity, R.id.captions);
        // A live page that got out of step with the activity's state.
        PhotoViewerFragment next = fragment(activity, 1);
        next.enableCaption(true, false);

        // A 20-pixel drag to the left moves toward page 1. The assertion expects that page to be
        // hidden again while the drag is still going, before any page is selected.
        pager.beginFakeDrag();
        pager.fakeDragBy(-20);
        assertFalse(captionShown(activity, 1));
        pager.endFakeDrag();

        // Page 1 is put out of step again, and selecting it must hide its caption as well. The
        // title shows that position 1 still holds the same photo.
        next.enableCaption(true, false);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hill", text(page(activity, 1), R.id.photo_title));
        assertFalse(captionShown(activity, 1));
    }

    @Test
    public void captionsItemTogglesLivePagesAndSurvivesRecreation() throws Exception
    {
        ActivityController<? extends Activity> controller = launch(1);
        Activity activity = controller.get();

        // Starting from shown, each choice flips the state of all three live pages at once.
        choose(activity, R.id.captions);
        for (int i = 0; i < 3; i++) assertFalse(captionShown(activity, i));
        choose(activity, R.id.captions);
        for (int i = 0; i < 3; i++) assertTrue(captionShown(activity, i));

        choose(activity, R.id.captions);
        // Hidden is chosen before recreate, and every recreated page comes back hidden, so the
        // state must survive through saved state. One more choice then turns it on again.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        for (int i = 0; i < 3; i++) assertFalse(captionShown(activity, i));
        choose(activity, R.id.captions);
        assertTrue(captionShown(activity, 1));
    }

    @Test
    public void upClosesTheScreenWithoutParent() throws Exception
    {
        Activity activity = launch(null).get();
        // The navigation icon shows that Up is displayed, which onCreate does only for a detail
        // screen. With no reachable parent, Up finishes the activity.
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());

        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertTrue(activity.isFinishing());
    }
}
