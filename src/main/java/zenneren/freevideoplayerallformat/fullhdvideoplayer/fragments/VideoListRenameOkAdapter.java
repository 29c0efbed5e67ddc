/*
 * Passes the name typed in a rename dialog to the VideoListFragment's onRenameConfirmed when OK is
 * pressed.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

public final class VideoListRenameOkAdapter implements DialogUtils.RenameCallback {
    public final VideoListFragment target;

    public VideoListRenameOkAdapter(VideoListFragment target) {
        this.target = target;
    }

    @Override
    public final void onOkClick(String name) {
        // No item is captured here, so the target of the rename is decided by the fragment.
        target.onRenameConfirmed(name);
    }
}
