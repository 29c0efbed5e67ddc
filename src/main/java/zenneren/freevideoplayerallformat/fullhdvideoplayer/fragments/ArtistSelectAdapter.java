/*
 * Adapts ItemClickListener.onItemClick to ArtistListFragment.openArtistDetail, passing the tapped
 * position through unchanged; the listener holds no state beyond its fragment.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;

public final class ArtistSelectAdapter implements ItemClickListener {
    public final ArtistListFragment target;

    public ArtistSelectAdapter(ArtistListFragment target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(int position) {
        target.openArtistDetail(position);
    }
}
