package zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel;

public class ArtistItem extends MediaItem {
    /// available data
    public String artist;
    public String artPath;
    public int songCount;

    /**
     * Adds artist, artPath and songCount. Title and dateAdded are kept by MediaItem.
     */
    public ArtistItem(long id, String title, String artist, String artPath, int songCount, long dateAdded) {
        super(id, title, dateAdded);
        this.artist = artist;
        this.artPath = artPath;
        this.songCount = songCount;
    }

    public String getArtist() {
        return artist;
    }

    public int getSongCount() {
        return songCount;
    }

    public String getArtPath() {
        return artPath;
    }
}
