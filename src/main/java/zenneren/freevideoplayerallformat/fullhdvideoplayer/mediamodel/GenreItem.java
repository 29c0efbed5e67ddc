package zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel;

public class GenreItem extends MediaItem {
    /// available data
    public int genreId;

    /**
     * genreId is an int, separate from the entry's long id.
     */
    public GenreItem(long id, String title, int genreId, long dateAdded) {
        super(id, title, dateAdded);
        this.genreId = genreId;
    }

    public int getGenreId() {
        return genreId;
    }
}
