/*
 * Video entry that adds artist, album, path, ids, duration and a selection flag to the base
 * record, and orders itself for sorting. The order depends on two static fields shared by every
 * instance, so a caller sets sortMode and sortOrder first and then sorts; changing them during a
 * sort would make comparisons inconsistent.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel;

public class VideoItem extends MediaItem implements Comparable<VideoItem> {
    /**
     * 0 sorts by title ignoring case, 1 by added time; any other value makes all items compare
     * equal.
     */
    public static int sortMode = 0;
    /**
     * 0 means ascending, any other value descending.
     */
    public static int sortOrder = 0;
    public String artist, album, path;
    public long albumId;
    public long artistId;
    public long duration;
    public boolean selected = false;
    public VideoItem(long id, String title, String album, String artist, String path, long albumId, long artistId, long duration, long dateAdded) {
        super(id, title, dateAdded);
        this.artist = artist;
        this.path = path;
        this.albumId = albumId;
        this.album = album;
        this.artistId = artistId;
        this.duration = duration;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int compareTo(VideoItem another) {
        switch (sortMode) {
            case 0:
                if (sortOrder == 0) {
                    return this.getTitle().toLowerCase().compareTo(another.getTitle().toLowerCase());
                } else {
                    return another.getTitle().toLowerCase().compareTo(this.getTitle().toLowerCase());
                }
            case 1:
                // Equal times return 0 first, so the ternaries below never need a tie case.
                // Example with order 0: times 5 and 9 give -1, so 5 sorts first.
                if (this.getDateAdded() == another.getDateAdded()) {
                    return 0;
                }
                if (sortOrder == 0) {
                    return (this.getDateAdded() > another.getDateAdded() ? 1 : -1);
                } else {
                    return (this.getDateAdded() < another.getDateAdded() ? 1 : -1);
                }
            default:
                return 0;
        }
    }

    public String getAlbum() {
        return album;
    }

    public long getArtistId() {
        return artistId;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
