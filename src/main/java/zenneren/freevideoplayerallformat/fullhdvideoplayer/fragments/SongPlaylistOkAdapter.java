package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

/**
 * playlistId, playlistName and songId are captured when the dialog is built and passed to
 * saveToPlaylist in that order on confirm.
 */
public final class SongPlaylistOkAdapter implements DialogUtils.ConfirmCallback {
    public final SongListFragment target;
    public final long playlistId;
    public final String playlistName;
    public final long songId;

    public SongPlaylistOkAdapter(SongListFragment target, long playlistId, String playlistName, long songId) {
        this.target = target;
        this.playlistId = playlistId;
        this.playlistName = playlistName;
        this.songId = songId;
    }

    @Override
    public final void onOkClick() {
        target.saveToPlaylist(playlistId, playlistName, songId);
    }
}
