/*
 * Sends a clicked position unchanged to the SearchFragment's showSongOptions; no range check
 * happens in this class.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ClickListener;

public final class SearchClickAdapter implements ClickListener {
    /**
     * Fixed at construction and shared by every click.
     */
    public final SearchFragment target;

    public SearchClickAdapter(SearchFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(int position) {
        target.showSongOptions(position);
    }
}
