/*
 * Adapts the position-based ClickListener callback to AlbumListFragment.showOptionsDialog, passing
 * the row position through unchanged; the fragment does all the work.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ClickListener;

public final class AlbumClickAdapter implements ClickListener {
    public final AlbumListFragment target;

    public AlbumClickAdapter(AlbumListFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(int position) {
        target.showOptionsDialog(position);
    }
}
