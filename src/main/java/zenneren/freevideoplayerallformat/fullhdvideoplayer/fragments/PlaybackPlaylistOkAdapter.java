package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

/**
 * playlistId, playlistName and songId are fixed when the dialog is built and go to replacePlaylist
 * in that order on confirm.
 */
public final class PlaybackPlaylistOkAdapter implements DialogUtils.ConfirmCallback {
    public final PlaybackFragment target;
    public final long playlistId;
    public final String playlistName;
    public final long songId;

    public PlaybackPlaylistOkAdapter(PlaybackFragment target, long playlistId, String playlistName, long songId) {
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
