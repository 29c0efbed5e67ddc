package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

/**
 * id, name and extra are captured when the dialog is built and passed to saveToPlaylist in that
 * order on confirm.
 */
public final class SongPlaylistOkAdapter implements DialogUtils.ConfirmCallback {
    public final SongListFragment target;
    public final long id;
    public final String name;
    public final long extra;

    public SongPlaylistOkAdapter(SongListFragment target, long id, String name, long extra) {
        this.target = target;
        this.id = id;
        this.name = name;
        this.extra = extra;
    }

    @Override
    public final void onOkClick() {
        target.saveToPlaylist(id, name, extra);
    }
}
