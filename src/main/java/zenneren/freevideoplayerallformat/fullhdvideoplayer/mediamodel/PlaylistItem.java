package zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel;

public class PlaylistItem extends MediaItem {
    /// available data
    public int playlistId;

    /**
     * playlistId is an int, separate from the entry's long id.
     */
    public PlaylistItem(long id, String title, int playlistId, long dateAdded) {
        super(id, title, dateAdded);
        this.playlistId = playlistId;
    }

    public int getPlaylistId() {
        return playlistId;
    }
}
