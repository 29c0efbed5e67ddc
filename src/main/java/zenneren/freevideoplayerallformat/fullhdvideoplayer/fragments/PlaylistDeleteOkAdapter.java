/*
 * Runs deletePlaylist on the PlaylistFragment when a confirm dialog's OK is pressed.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

public final class PlaylistDeleteOkAdapter implements DialogUtils.ConfirmCallback {
    public final PlaylistFragment target;

    public PlaylistDeleteOkAdapter(PlaylistFragment target) {
        this.target = target;
    }

    @Override
    public final void onOkClick() {
        // deletePlaylist takes no argument, so which playlist is removed is decided inside the
        // fragment, not by this adapter.
        target.deletePlaylist();
    }
}
