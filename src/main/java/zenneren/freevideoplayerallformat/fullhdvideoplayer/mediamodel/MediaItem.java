/*
 * Base record for the artist, genre, playlist and video models: an id, a title and an added time.
 * Only the title has a setter, though all three fields are public.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel;

public class MediaItem {
    public long id;
    public String title;
    public long dateAdded;

    public MediaItem(long id, String title, long dateAdded) {
        this.id = id;
        this.title = title;
        this.dateAdded = dateAdded;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDateAdded() { return dateAdded; }
}
