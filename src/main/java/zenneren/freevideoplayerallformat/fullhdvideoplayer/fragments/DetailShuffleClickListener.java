package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;

/**
 * Works like DetailBackClickListener but calls onShuffleClick on the held BaseDetailFragment.
 */
public final class DetailShuffleClickListener implements View.OnClickListener {
    public final BaseDetailFragment target;

    public DetailShuffleClickListener(BaseDetailFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.onShuffleClick(view);
    }
}
