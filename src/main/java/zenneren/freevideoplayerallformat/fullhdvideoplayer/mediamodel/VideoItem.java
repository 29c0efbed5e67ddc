package zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel;

public class VideoItem extends MediaItem implements Comparable<VideoItem> {
    /**
     * Static, so both settings are shared by every instance and apply to all later sorts of any
     * list.
     */
    public static int sortMode = 0;
    public static int sortOrder = 0;
    public String album, path, displayName;
    public long duration;
    public long dateModified;
    public long position;
    public boolean selected = false;
    public VideoItem(long id, String title, String path, String album, String displayName, long duration, long dateModified, long position, long dateAdded) {
        super(id, title, dateAdded);
        this.album = album;
        this.displayName = displayName;
        this.duration = duration;
        this.path = path;
        this.dateModified = dateModified;
        this.position = position;
    }

    public String getAlbum() {
        return album;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * sortMode 0 compares lower-cased titles, 1 compares dateAdded, and any other value makes all
     * items equal. sortOrder 0 is ascending and any other value reverses.
     */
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
                // Ties return 0 here, so the ternaries below never see equal dates.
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

    public String getPath() {
        return path;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getPosition() {
        return this.position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
