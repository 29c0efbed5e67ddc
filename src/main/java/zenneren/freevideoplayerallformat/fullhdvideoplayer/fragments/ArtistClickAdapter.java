/*
 * Adapts the position-based ClickListener callback to ArtistListFragment.showActionDialog, passing
 * the row position through unchanged; the fragment does all the work.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ClickListener;

public final class ArtistClickAdapter implements ClickListener {
    public final ArtistListFragment target;

    public ArtistClickAdapter(ArtistListFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(int position) {
        target.showActionDialog(position);
    }
}
