/*
 * Bare public-field holder for a video's album, genre, name, path and year.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel;

public class VideoInfo {
    public String album, genre, name, path;
    public int year;
}
