package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.Context;

/**
 * The video player's saved playback speed and pitch, kept as floats in the default prefs. Both are
 * 1.0 until changed.
 */
public class PlaybackPrefs {
    public static final String PLAYBACK_SPEED = "playback_speed";
    public static final String PITCH_SPEED = "pitch_speed";

    public static float getPlaybackSpeed(Context context) {
        return MediaUtils.getDefaultPrefs(context).getFloat(PLAYBACK_SPEED, 1f);
    }

    public static void setPlaybackSpeed(Context context, float speed) {
        MediaUtils.getDefaultPrefs(context).edit().putFloat(PLAYBACK_SPEED, speed).apply();
    }

    public static float getPitchSpeed(Context context) {
        return MediaUtils.getDefaultPrefs(context).getFloat(PITCH_SPEED, 1f);
    }

    public static void setPitchSpeed(Context context, float pitch) {
        MediaUtils.getDefaultPrefs(context).edit().putFloat(PITCH_SPEED, pitch).apply();
    }
}
