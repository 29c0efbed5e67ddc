/*
 * Holds the MainFragment given at construction, so any view this listener is set on keeps that
 * fragment reachable while it stays attached.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;

/**
 * Forwards clicks, with the clicked view, to MainFragment.onMenuClick.
 */
public final class MainMenuClickListener implements View.OnClickListener {
    public final MainFragment target;

    public MainMenuClickListener(MainFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.onMenuClick(view);
    }
}
