package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.SplashActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.service.PlaybackService;

/**
 * Builds the media notification of PlaybackService: title, artist and art of the current song,
 * previous / play-pause / next actions sent to the service, and a tap that opens the app with the
 * panel expanded. The play-pause glyph follows the panel: ic_pause while paused, ic_play while
 * playing.
 */
public class NotificationHelper {

    public static Notification createNotification(Context context, MediaSessionCompat mediaSession) {
        String title = context.getString(R.string.app_name);
        String artist = "";
        VideoItem item = getCurrentItem();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PlaybackService.CHANNEL_ID);
        if (item != null) {
            title = item.getTitle();
            artist = item.getArtist();
            builder.setLargeIcon(MediaLibrary.getAlbumArt(context, item.getAlbumId()));
        }
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(artist)
                .setContentIntent(getOpenAppIntent(context))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setShowWhen(false)
                .addAction(R.drawable.ic_previous, context.getString(R.string.notification_previous),
                        getServiceIntent(context, 1, "action_previous"));
        // While paused, the middle action plays.
        if (PlayerState.paused) {
            builder.addAction(R.drawable.ic_pause, context.getString(R.string.notification_play),
                    getServiceIntent(context, 2, "action_play"));
        } else {
            builder.addAction(R.drawable.ic_play, context.getString(R.string.notification_pause),
                    getServiceIntent(context, 3, "action_pause"));
        }
        builder.addAction(R.drawable.ic_next, context.getString(R.string.notification_next),
                getServiceIntent(context, 4, "action_next"))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2));
        return builder.build();
    }

    /**
     * The current song, or null when the queue is empty or the index is out of range.
     */
    public static VideoItem getCurrentItem() {
        if (PlayerState.currentIndex >= 0 && PlayerState.currentIndex < PlayerState.playlist.size()) {
            return PlayerState.playlist.get(PlayerState.currentIndex);
        }
        return null;
    }

    public static PendingIntent getServiceIntent(Context context, int requestCode, String action) {
        Intent intent = new Intent(context, PlaybackService.class);
        intent.setAction(action);
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens the app through the splash with ACTION_EXPANDED_PANEL, which the splash chain forwards.
     */
    public static PendingIntent getOpenAppIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction(MainActivity.ACTION_EXPANDED_PANEL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
