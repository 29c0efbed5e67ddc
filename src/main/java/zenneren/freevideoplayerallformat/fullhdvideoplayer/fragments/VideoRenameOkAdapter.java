/*
 * RenameCallback that passes only the entered name to RefreshableListFragment.renameItem; no item
 * is captured here, unlike SongRenameOkAdapter.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

public final class VideoRenameOkAdapter implements DialogUtils.RenameCallback {
    public final RefreshableListFragment target;

    public VideoRenameOkAdapter(RefreshableListFragment target) {
        this.target = target;
    }

    @Override
    public final void onOkClick(String name) {
        target.renameItem(name);
    }
}
