package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Turns a file into a content:// URI of the app's FileProvider, so another app can be granted
 * read access to it.
 */
public class UriUtils {
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
