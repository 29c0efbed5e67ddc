/*
 * RenameCallback that calls SongListFragment.renameSong with the song captured at construction and
 * the entered text.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;

public final class SongRenameOkAdapter implements DialogUtils.RenameCallback {
    public final SongListFragment target;
    public final VideoItem item;

    public SongRenameOkAdapter(SongListFragment target, VideoItem item) {
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onOkClick(String text) {
        // From DialogUtils.renameOk, text is already trimmed and non-empty; a blank entry shows a
        // toast instead.
        target.renameSong(item, text);
    }
}
