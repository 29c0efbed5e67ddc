/*
 * Wraps ContentResolver calls on the external MediaStore video table. It has one query that turns
 * rows into AlbumInfo objects, and delete and update calls that address a single row by appending
 * its _ID to the table URI. Every method is static and keeps no state; the caller supplies the
 * Context, and results come straight from the resolver.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.AlbumInfo;

/**
 * Reads and changes the MediaStore's video rows. Each video becomes an AlbumInfo with its file
 * path, duration in ms and resolution ("WxH").
 */
public class VideoRepository {

    /**
     * Every video under folderPath (subfolders included), or every video when folderPath is null
     * or empty. Newest first.
     */
    public static List<AlbumInfo> getVideos(Context context, String folderPath) {
        List<AlbumInfo> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.DATE_MODIFIED
        };
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(folderPath)) {
            selection = MediaStore.Video.Media.DATA + " LIKE ?";
            // The slash before the wildcard keeps out a sibling folder that shares the prefix. For
            // "/sdcard/Movies" the pattern "/sdcard/Movies/%" matches "/sdcard/Movies/a.mp4" and
            // "/sdcard/Movies/x/b.mp4" but not "/sdcard/MoviesOld/c.mp4". The path is a bound
            // argument, so quotes in it need no escaping.
            selectionArgs = new String[]{folderPath + "/%"};
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                // Rows without a file path are skipped, so every returned AlbumInfo has a
                // non-empty path.
                if (TextUtils.isEmpty(data)) {
                    continue;
                }
                videos.add(new AlbumInfo(
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)),
                        data,
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION)),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))));
            }
            cursor.close();
        }
        return videos;
    }

    /**
     * Removes the video's row and returns the number of rows removed.
     */
    public static int deleteVideo(Context context, long id) {
        // The count is 0 when no row has that id.
        return context.getContentResolver().delete(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), null, null);
    }

    /**
     * Stores a new file name (with extension) and path for the video's row.
     */
    public static int updateVideo(Context context, String name, String path, long id) {
        // Only the two columns put here change; the rest of the row keeps its values. Returns the
        // number of rows updated, 0 when the id matches none.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.DATA, path);
        return context.getContentResolver().update(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), values, null, null);
    }
}
