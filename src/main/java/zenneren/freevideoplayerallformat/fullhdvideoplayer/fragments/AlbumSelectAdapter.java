/*
 * Adapts ItemClickListener.onItemClick to AlbumListFragment.openAlbum, passing the tapped position
 * through unchanged; the listener holds no state beyond its fragment.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;

public final class AlbumSelectAdapter implements ItemClickListener {
    public final AlbumListFragment target;

    public AlbumSelectAdapter(AlbumListFragment target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(int position) {
        target.openAlbum(position);
    }
}
