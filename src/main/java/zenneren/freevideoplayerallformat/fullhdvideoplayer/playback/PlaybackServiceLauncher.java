/*
 * Sends playback commands to PlaybackService. Each method builds an explicit intent that names the
 * service, sets one action string and passes it to startService, which starts the service if
 * needed and delivers the intent. The action strings and extra keys used here have to match the
 * ones the service reads.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.playback;

import android.content.Context;
import android.content.Intent;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.service.PlaybackService;

public class PlaybackServiceLauncher {
    public static void play(Context context) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("action_play");
        context.startService(intent);
    }

    /**
     * Asks for shuffled play of the list with id i, sent as the long extra "song_list_id".
     */
    public static void playShuffle(Context context, long i) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("action_play_shuffle");
        intent.putExtra("song_list_id", i);
        context.startService(intent);
    }

    /**
     * Uses the same action as playShuffle; the only difference is the added "path_folder" extra.
     */
    public static void playShuffleInFolder(Context context, long i, String pathFolder) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("action_play_shuffle");
        intent.putExtra("song_list_id", i);
        intent.putExtra("path_folder", pathFolder);
        context.startService(intent);
    }

    public static void pause(Context context) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("action_pause");
        context.startService(intent);
    }

    public static void next(Context context) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("action_next");
        context.startService(intent);
    }

    public static void previous(Context context) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("action_previous");
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("action_stop");
        context.startService(intent);
    }

    /**
     * Carries no extras; only the action reaches the service.
     */
    public static void startTimeCountdown(Context context) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction("action_time_countdown");
        context.startService(intent);
    }
}
