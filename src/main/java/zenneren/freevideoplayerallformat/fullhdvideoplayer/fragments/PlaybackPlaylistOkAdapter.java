package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

/**
 * id, name and extra are fixed when the dialog is built and go to replacePlaylist in that order on
 * confirm.
 */
public final class PlaybackPlaylistOkAdapter implements DialogUtils.ConfirmCallback {
    public final PlaybackFragment target;
    public final long id;
    public final String name;
    public final long extra;

    public PlaybackPlaylistOkAdapter(PlaybackFragment target, long id, String name, long extra) {
        this.target = target;
        this.id = id;
        this.name = name;
        this.extra = extra;
    }

    @Override
    public final void onOkClick() {
        target.replacePlaylist(id, name, extra);
    }
}
