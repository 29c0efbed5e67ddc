package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;

/**
 * Forwards clicks, with the clicked view, to MainFragment.onMenuClick.
 */
public final class ViewClickDelegateD implements View.OnClickListener {
    public final MainFragment target;

    public ViewClickDelegateD(MainFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.onMenuClick(view);
    }
}
