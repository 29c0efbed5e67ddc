package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

/**
 * playlistId, playlistName and songId are fixed at construction and reach replacePlaylist in that
 * order on confirm.
 */
public final class SearchPlaylistOkAdapter implements DialogUtils.ConfirmCallback {
    public final SearchFragment target;
    public final long playlistId;
    public final String playlistName;
    public final long songId;

    public SearchPlaylistOkAdapter(SearchFragment target, long playlistId, String playlistName, long songId) {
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
