/*
 * Plays the tapped row by passing its position unchanged to the SongListFragment's playSong; this
 * class does no bounds check.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;

public final class SongSelectAdapter implements ItemClickListener {
    public final SongListFragment target;

    public SongSelectAdapter(SongListFragment target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(int position) {
        target.playSong(position);
    }
}
