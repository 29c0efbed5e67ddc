package zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel;

public class PlaylistItem extends MediaItem {
    /// available data
    public int songCount;

    /**
     * songCount is the number of songs, separate from the entry's long id.
     */
    public PlaylistItem(long id, String title, int songCount, long dateAdded) {
        super(id, title, dateAdded);
        this.songCount = songCount;
    }

    public int getSongCount() {
        return songCount;
    }
}
