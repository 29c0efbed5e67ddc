/*
 * Holds only the SearchFragment reference set at construction. Each click calls straight through,
 * with no state, checks or thread change here.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;

/**
 * Forwards clicks, with the clicked view, to SearchFragment.onBackClicked.
 */
public final class SearchBackClickListener implements View.OnClickListener {
    public final SearchFragment target;

    public SearchBackClickListener(SearchFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.onBackClicked(view);
    }
}
