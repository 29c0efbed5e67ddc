/*
 * Passes a clicked position unchanged to the PlaylistFragment's showPlaylistMenu; no range check
 * happens in this class.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ClickListener;

public final class PlaylistClickAdapter implements ClickListener {
    /**
     * Fixed at construction, so every click goes to the same fragment.
     */
    public final PlaylistFragment target;

    public PlaylistClickAdapter(PlaylistFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(int position) {
        target.showPlaylistMenu(position);
    }
}
