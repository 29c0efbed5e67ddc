package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

/**
 * id, name and extra are captured at construction and reach replacePlaylist in that same order on
 * confirm.
 */
public final class MusicPlaylistOkAdapter implements DialogUtils.ConfirmCallback {
    public final MusicListFragment target;
    public final long id;
    public final String name;
    public final long extra;

    public MusicPlaylistOkAdapter(MusicListFragment target, long id, String name, long extra) {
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
