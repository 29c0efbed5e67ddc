/*
 * ConfirmCallback that deletes one song through SongListFragment.deleteSong; when driven by
 * DialogUtils.confirmOk it runs only on OK, never on cancel.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;

public final class SongDeleteOkAdapter implements DialogUtils.ConfirmCallback {
    public final SongListFragment target;
    /**
     * The song to delete is fixed when the dialog is built, so each dialog needs its own adapter.
     */
    public final VideoItem item;

    public SongDeleteOkAdapter(SongListFragment target, VideoItem item) {
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onOkClick() {
        target.deleteSong(item);
    }
}
