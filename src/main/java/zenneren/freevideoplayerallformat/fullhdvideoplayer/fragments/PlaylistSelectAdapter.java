/*
 * Turns a row tap into a call to openPlaylist on the PlaylistFragment, passing the position
 * unchanged; this class does no bounds check.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;

public final class PlaylistSelectAdapter implements ItemClickListener {
    public final PlaylistFragment target;

    public PlaylistSelectAdapter(PlaylistFragment target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(int position) {
        target.openPlaylist(position);
    }
}
