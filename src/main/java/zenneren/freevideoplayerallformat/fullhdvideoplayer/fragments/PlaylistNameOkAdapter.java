/*
 * RenameCallback that passes the entered name to PlaylistChooserDialog.onPlaylistNameEntered; when
 * called from DialogUtils.renameOk the name is already trimmed and never empty.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

public final class PlaylistNameOkAdapter implements DialogUtils.RenameCallback {
    public final PlaylistChooserDialog target;

    public PlaylistNameOkAdapter(PlaylistChooserDialog target) {
        this.target = target;
    }

    @Override
    public final void onOkClick(String name) {
        target.onPlaylistNameEntered(name);
    }
}
