package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.listeners.ClickListener;

/**
 * Passes the clicked position unchanged to showActionDialog; no range check happens in this class.
 */
public final class MusicClickAdapter implements ClickListener {
    public final MusicListFragment target;

    public MusicClickAdapter(MusicListFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(int position) {
        target.showActionDialog(position);
    }
}
