/*
 * Holds only the VideoFragment set at construction. Each click is handed straight to the fragment,
 * with no state, checks or thread change here.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;

/**
 * Forwards clicks, with the clicked view, to VideoFragment.onNavigationClick.
 */
public final class VideoNavigationClickListener implements View.OnClickListener {
    public final VideoFragment target;

    public VideoNavigationClickListener(VideoFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.onNavigationClick(view);
    }
}
