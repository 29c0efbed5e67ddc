package zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel;

public class AlbumInfo {
    public long id;
    public String name;
    public String artist;
    public long dateModified;
    public long size;
    public String path;
    public long duration;

    /**
     * Sets every field at once, and each also has a setter. The caller decides the units of
     * dateModified, size and duration.
     */
    public AlbumInfo(long id, String name, String artist, long dateModified, long size, String path, long duration){
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.dateModified = dateModified;
        this.size = size;
        this.path = path;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
