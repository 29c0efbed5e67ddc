package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;

/**
 * The VideoItem is captured when the dialog is built; confirming passes exactly that item to
 * deleteSong.
 */
public final class MusicDeleteOkAdapter implements DialogUtils.ConfirmCallback {
    public final MusicListFragment target;
    public final VideoItem item;

    public MusicDeleteOkAdapter(MusicListFragment target, VideoItem item) {
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onOkClick() {
        target.deleteSong(item);
    }
}
