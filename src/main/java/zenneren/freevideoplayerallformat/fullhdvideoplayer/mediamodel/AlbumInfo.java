/*
 * Plain holder for one media entry's id, name, path, duration, size, resolution text and
 * modification time. Every field is public, so callers can read and write it directly or through
 * the matching getter and setter; neither route checks or converts values. Nothing here ties the
 * fields to each other, and the constructor accepts null strings.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel;

public class AlbumInfo {
    /**
     * Identifier as supplied by the caller; no uniqueness is enforced here.
     */
    public long id;
    public String name;
    public String path;
    public long duration;
    public long size;
    /**
     * Resolution is kept as free text, not parsed into width and height.
     */
    public String resolution;
    public long dateModified;

    /**
     * Sets every field at once, and each also has a setter. The caller decides the units of
     * duration, size and dateModified.
     */
    public AlbumInfo(long id, String name, String path, long duration, long size, String resolution, long dateModified){
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.resolution = resolution;
        this.dateModified = dateModified;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }
}
