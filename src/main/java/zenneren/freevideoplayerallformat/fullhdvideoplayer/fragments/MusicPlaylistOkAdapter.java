package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

/**
 * playlistId, playlistName and songId are captured at construction and reach replacePlaylist in
 * that same order on confirm.
 */
public final class MusicPlaylistOkAdapter implements DialogUtils.ConfirmCallback {
    public final MusicListFragment target;
    public final long playlistId;
    public final String playlistName;
    public final long songId;

    public MusicPlaylistOkAdapter(MusicListFragment target, long playlistId, String playlistName, long songId) {
        this.target = target;
        this.playlistId = playlistId;
        this.playlistName = playlistName;
        this.songId = songId;
    }

    @Override
    public final void onOkClick() {
        target.replacePlaylist(playlistId, playlistName, songId);
    }
}
