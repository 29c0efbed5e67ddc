package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ItemClickListener;

/**
 * A row tap passes the position unchanged to playAt; this class does no bounds check.
 */
public final class MusicSelectAdapter implements ItemClickListener {
    public final MusicListFragment target;

    public MusicSelectAdapter(MusicListFragment target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(int position) {
        target.playAt(position);
    }
}
