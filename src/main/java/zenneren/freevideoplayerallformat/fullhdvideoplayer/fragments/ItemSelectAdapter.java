package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;

/**
 * An item tap passes the adapter position unchanged to openAlbum; no range check happens here.
 */
public final class ItemSelectAdapter implements ItemClickListener {
    public final AlbumListFragment target;

    public ItemSelectAdapter(AlbumListFragment target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(int position) {
        target.openAlbum(position);
    }
}
