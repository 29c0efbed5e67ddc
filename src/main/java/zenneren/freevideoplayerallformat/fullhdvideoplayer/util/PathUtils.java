/*
 * resolvePath tries the Uri against a fixed order of cases: plain file Uris, then the three system
 * document providers, then any other content Uri; all but the file and "raw:" cases end in
 * queryData, which reads the "_data" column. The order matters because document Uris also use the
 * content scheme, so the generic content check has to stay last.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a file, content or documents Uri into a file path.
 */
public class PathUtils {

    /**
     * Returns null when the Uri resolves to no path.
     */
    public static String resolvePath(Context context, Uri uri) {
        // A file Uri already carries the filesystem path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // e.g. "primary:Pictures/a.jpg"
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // Only the primary volume resolves; other volume ids, and ids with no colon, return
            // null.
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        if ("com.android.providers.downloads.documents".equals(authority)) {
            String id = DocumentsContract.getDocumentId(uri);
            // A "raw:" id holds the path itself, and substring(4) drops the prefix.
            if (id.startsWith("raw:")) {
                return id.substring(4);
            }
            // Other download ids are treated as row ids under public_downloads.
            return queryData(context, Uri.withAppendedPath(Uri.parse("content://downloads/public_downloads"), id), null, null);
        }
        if ("com.android.providers.media.documents".equals(authority)) {
            // e.g. "image:42" is row 42 of MediaStore.Images
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            Uri contentUri;
            if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                // Any type other than video or audio is looked up in the Images table.
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            // The last split element is the row id; an id without a colon is used whole.
            return queryData(context, contentUri, "_id=?", new String[]{split[split.length - 1]});
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    /**
     * Returns the first row's "_data", or null for no cursor, no row or any exception; finally
     * closes the cursor even after the early return.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no "_data" column, which the
                // catch turns into null.
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
