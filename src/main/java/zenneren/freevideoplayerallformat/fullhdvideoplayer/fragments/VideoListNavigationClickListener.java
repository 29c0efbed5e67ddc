/*
 * Holds only the VideoListFragment reference set at construction. Every click calls straight
 * through to the fragment, with no state or checks of its own.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;

/**
 * Forwards clicks, with the clicked view, to VideoListFragment.onNavigationClick.
 */
public final class VideoListNavigationClickListener implements View.OnClickListener {
    public final VideoListFragment target;

    public VideoListNavigationClickListener(VideoListFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.onNavigationClick(view);
    }
}
