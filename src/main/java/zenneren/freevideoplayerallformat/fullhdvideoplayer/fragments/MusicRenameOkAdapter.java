/*
 * Binds a rename dialog's confirm action to one VideoItem: the item is captured when the adapter
 * is built, and the typed name is passed with it to renameFile.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;

public final class MusicRenameOkAdapter implements DialogUtils.RenameCallback {
    public final MusicListFragment target;
    public final VideoItem item;

    public MusicRenameOkAdapter(MusicListFragment target, VideoItem item) {
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onOkClick(String name) {
        // The name arrives unchanged; this class does no check on it.
        target.renameFile(item, name);
    }
}
