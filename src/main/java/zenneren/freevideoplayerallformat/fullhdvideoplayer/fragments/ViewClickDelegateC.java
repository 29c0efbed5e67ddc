package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;

/**
 * Works like ViewClickDelegateB but calls onSecondaryClick on the held BaseDetailFragment.
 */
public final class ViewClickDelegateC implements View.OnClickListener {
    public final BaseDetailFragment target;

    public ViewClickDelegateC(BaseDetailFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.onSecondaryClick(view);
    }
}
