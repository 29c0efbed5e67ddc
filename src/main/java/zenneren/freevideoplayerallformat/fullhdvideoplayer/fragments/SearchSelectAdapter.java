/*
 * Plays the tapped row by passing its position unchanged to the SearchFragment's playSong; this
 * class does no bounds check.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;

public final class SearchSelectAdapter implements ItemClickListener {
    public final SearchFragment target;

    public SearchSelectAdapter(SearchFragment target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(int position) {
        target.playSong(position);
    }
}
