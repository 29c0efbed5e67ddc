/*
 * Adapts ItemClickListener.onItemClick to PlaylistChooserDialog.onPlaylistSelected, passing the
 * tapped position through unchanged; the listener holds no state beyond its dialog.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;

public final class PlaylistChooserSelectAdapter implements ItemClickListener {
    public final PlaylistChooserDialog target;

    public PlaylistChooserSelectAdapter(PlaylistChooserDialog target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(int position) {
        target.onPlaylistSelected(position);
    }
}
