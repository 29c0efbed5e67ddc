/*
 * Ties a clickable view to its VideoFragment: an instance passed to setOnClickListener forwards
 * each click, and the listener holds only that fragment reference.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;

/**
 * Forwards clicks, with the clicked view, to VideoFragment.onPlayLastClick.
 */
public final class PlayLastClickListener implements View.OnClickListener {
    public final VideoFragment target;

    public PlayLastClickListener(VideoFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.onPlayLastClick(view);
    }
}
