package zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel;

public class ArtistItem extends MediaItem {
    /// available data
    public String artist;
    public String album;
    public int trackNumber;

    /**
     * Adds artist, album and trackNumber. Title and dateAdded are kept by MediaItem.
     */
    public ArtistItem(long id, String title, String artist, String album, int trackNumber, long dateAdded) {
        super(id, title, dateAdded);
        this.artist = artist;
        this.album = album;
        this.trackNumber = trackNumber;
    }

    public String getArtist() {
        return artist;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public String getAlbum() {
        return album;
    }
}
