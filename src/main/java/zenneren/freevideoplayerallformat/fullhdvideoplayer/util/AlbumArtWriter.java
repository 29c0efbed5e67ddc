/*
 * Saves and removes album artwork through the platform media provider. writeArtwork first writes a
 * JPEG to the album's own art URI; if that fails it writes a new file in the provider's thumbnail
 * folder and registers it with a fresh row. ensureFileExists prepares the file for both routes,
 * and the delete methods remove the resolved file and then the provider row.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.ArtistItem;

public class AlbumArtWriter {
    public static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    public static final String tag = AlbumArtWriter.class.getName();
    public static final BitmapFactory.Options decodeOptions;

    static {
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inDither = false;
    }

    /**
     * First writes through the album's art URI. On IOException or a failed compress it falls back
     * to a new file plus a provider row. Returns false for a null bitmap or when both paths fail.
     */
    public static boolean writeArtwork(Context context, Bitmap bitmap, long id) {
        AppLog.debug(tag, "Writing artwork for " + id);
        // A null bitmap fails before any file or provider work.
        if (bitmap == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            Uri uri = MediaLibrary.getAlbumArtUri(id);
            // An empty result means the URI has no local file path, so no file is created ahead of
            // the stream.
            String path = PathUtils.resolvePath(context, uri);
            // file url - automatically create it
            if (!TextUtils.isEmpty(path)) {
                ensureFileExists(path);
            }
            OutputStream outstream = resolver.openOutputStream(uri);
            // JPEG at quality 75; a false result falls through to the fallback below, as does any
            // IOException.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outstream);
            outstream.close();
            if (written) return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppLog.debug(tag, "Unable to save bitmap for " + id + " - file probably doesnt exist yet");
        long now = System.currentTimeMillis();
        // The current millisecond time names the file, so separate calls normally get separate
        // files.
        String path = Environment.getExternalStorageDirectory() + "/Android/data/com.android.providers.media/albumthumbs/" + String.valueOf(now);
        if (ensureFileExists(path)) {
            boolean success;
            try {
                FileOutputStream out = new FileOutputStream(path);
                // A null config is replaced by an RGB_565 copy before compressing.
                if (bitmap.getConfig() == null) {
                    bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
                }
                success = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.close();
                if (success) {
                    ContentValues values = new ContentValues();
                    // The row pairs the album id with the new file's path in the albumart table.
                    values.put("album_id", id);
                    values.put("_data", path);
                    resolver.insert(albumArtUri, values);
                    return true;
                } else {
                    // A failed compress would leave an empty file behind; deleting it stops failed
                    // attempts from piling up.
                    new File(path).delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.info(tag, "error creating file " + e);
            }
        }
        return false;
    }

    /**
     * Returns true if the file already exists or was just created. Parent folders are made first
     * with their result unchecked, so any failure shows up as createNewFile throwing or returning
     * false.
     */
    public static boolean ensureFileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        file.getParentFile().mkdirs();
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.info(tag, "File creation failed " + e);
        }
        return false;
    }

    /**
     * Deletes the resolved local file if present, then the provider row, both keyed by the item's
     * id used as the album id.
     */
    public static void deleteArtwork(Context context, ArtistItem info) {
        File f = new File(PathUtils.resolvePath(context, MediaLibrary.getAlbumArtUri(info.getId())));
        if (f.exists()) f.delete();
        context.getContentResolver().delete(MediaLibrary.getAlbumArtUri(info.getId()), null, null);
    }

    public static void deleteAllArtwork(Context context, List<ArtistItem> items) {
        for (ArtistItem info : items) deleteArtwork(context, info);
    }
}
