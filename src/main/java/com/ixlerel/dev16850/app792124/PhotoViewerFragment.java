/*
 * Builds one gallery page from the arguments that newInstance packs: a photo decoded from an asset
 * path, a title, a caption, and the caption's visibility flag. enableCaption writes that flag back
 * into the arguments before touching any view. The state therefore outlives the page's view and
 * the fragment's recreation, and onCreateView applies it again without animation.
 */
package com.ixlerel.dev16850.app792124;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of the gallery: a photo from the assets with its title and caption.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private CaptionHelper captionHelper;
    private View captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible,
                                                  CaptionHelper captionHelper)
    {
        PhotoViewerFragment frag = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        frag.setArguments(args);
        // Not kept in the Bundle, so it is lost on recreation, and enableCaption looks it up again
        // while it is null.
        frag.captionHelper = captionHelper;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);

        ImageView photo = view.findViewById(R.id.photo);
        try
        {
            // A missing or unreadable asset throws IOException, which is printed. The ImageView
            // then keeps what the layout gives it, and the title and caption are still set.
            InputStream in = getResources().getAssets().open(args.getString(ARG_ASSET_PATH));
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // A long press on the photo opens the activity's context menu.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionView = view.findViewById(R.id.caption);
        // No animation, so a page created while the pager scrolls shows the stored state at once.
        enableCaption(args.getBoolean(ARG_CAPTION_VISIBLE), false);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // While this is null, enableCaption only records the flag, which the next onCreateView
        // applies.
        captionView = null;
    }

    /**
     * Show or hide the caption; a page without its view yet shows the state once it has one.
     *
     * @param visible Whether the caption is shown
     * @param animate true to animate the change
     */
    public void enableCaption(boolean visible, boolean animate)
    {
        // Written first so that the saved Bundle always holds the latest state, even when no view
        // exists yet.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionView != null)
        {
            if (captionHelper == null)
            {
                // Recreated by the FragmentManager, which has no helper to hand over.
                captionHelper = CaptionHelper.getInstance(captionView.getContext());
            }
            captionHelper.setCaptionVisible(captionView, visible, animate);
        }
    }
}
