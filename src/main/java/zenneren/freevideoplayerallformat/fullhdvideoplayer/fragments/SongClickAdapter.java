package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ClickListener;

/**
 * Passes the clicked position unchanged to showSongActions; this class does no range check.
 */
public final class SongClickAdapter implements ClickListener {
    public final SongListFragment target;

    public SongClickAdapter(SongListFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(int position) {
        target.showSongActions(position);
    }
}
