package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;

/**
 * Forwards clicks, with the clicked view, to onBackClick of the held BaseDetailFragment.
 */
public final class DetailBackClickListener implements View.OnClickListener {
    public final BaseDetailFragment target;

    public DetailBackClickListener(BaseDetailFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.onBackClick(view);
    }
}
