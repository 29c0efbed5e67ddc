package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; the one-argument form logs under the app tag.
 */
public class AppLog {
    public static final String TAG = "FullHDVideoPlayer";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
