/*
 * Passes the name entered in a rename dialog to the PlaylistFragment's renamePlaylist when OK is
 * pressed.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

public final class PlaylistRenameOkAdapter implements DialogUtils.RenameCallback {
    public final PlaylistFragment target;

    public PlaylistRenameOkAdapter(PlaylistFragment target) {
        this.target = target;
    }

    @Override
    public final void onOkClick(String name) {
        // Only the name is passed and no item is captured here, so the fragment chooses which
        // playlist is renamed.
        target.renamePlaylist(name);
    }
}
