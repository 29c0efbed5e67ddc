/*
 * Mutable audio record ordered by title. With no explicit constructor, a new instance starts with
 * id 0, count 0 and null strings until its fields are set.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel;

public class AudioItem implements Comparable<AudioItem>{
    public long id;
    public String title, path, artist;
    public int videoCount;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int compareTo(AudioItem o) {
        // Case-sensitive String order, so "Zed" sorts before "apple"; both titles must be set, or
        // a NullPointerException is thrown.
        return title.compareTo(o.title);
    }
}
