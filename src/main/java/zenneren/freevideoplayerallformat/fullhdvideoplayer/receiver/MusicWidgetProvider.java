/*
 * Builds the widget's RemoteViews from the current item and PlayerState and pushes them to the
 * home screen. buildRemoteViews is static and needs only a context, so it can be called without a
 * provider instance. Every click on the widget is a PendingIntent from NotificationHelper: the
 * buttons send service actions, and the art and title open the app.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.NotificationHelper;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

/**
 * Home-screen widget: the current song with its art, previous / play-pause / next, shuffle and
 * repeat buttons that send their actions to PlaybackService, and a tap on the song that opens the
 * app with the panel expanded. Icons follow PlayerState as the panel's do.
 */
public class MusicWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One built RemoteViews goes to all the given ids, so every placed widget shows the same
        // state.
        appWidgetManager.updateAppWidget(appWidgetIds, buildRemoteViews(context));
    }

    public static RemoteViews buildRemoteViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.music_widget);
        VideoItem item = NotificationHelper.getCurrentItem();
        // art stays null when there is no current item or when getAlbumArt finds none; in either
        // case the launcher icon is shown below.
        Bitmap art = null;
        if (item != null) {
            views.setTextViewText(R.id.widget_title, item.getTitle());
            views.setTextViewText(R.id.widget_artist, item.getArtist());
            art = MediaLibrary.getAlbumArt(context, item.getAlbumId());
        } else {
            views.setTextViewText(R.id.widget_title, context.getString(R.string.app_name));
            views.setTextViewText(R.id.widget_artist, "");
        }
        if (art != null) {
            views.setImageViewBitmap(R.id.widget_art, art);
        } else {
            views.setImageViewResource(R.id.widget_art, R.drawable.ic_launcher);
        }

        // While paused, the button shows ic_pause and plays.
        if (PlayerState.paused) {
            views.setImageViewResource(R.id.widget_btn_play_pause, R.drawable.ic_pause);
            // Play and pause use different request codes, 2 and 3, so their PendingIntents stay
            // distinct.
            views.setOnClickPendingIntent(R.id.widget_btn_play_pause, NotificationHelper.getServiceIntent(context, 2, "action_play"));
        } else {
            views.setImageViewResource(R.id.widget_btn_play_pause, R.drawable.ic_play);
            views.setOnClickPendingIntent(R.id.widget_btn_play_pause, NotificationHelper.getServiceIntent(context, 3, "action_pause"));
        }
        // The shuffle icon only mirrors shuffleEnabled; the click action set below is the same
        // whatever the state.
        views.setImageViewResource(R.id.widget_btn_shuffle, PlayerState.shuffleEnabled ? R.drawable.ic_shuffle : R.drawable.ic_non_shuffle);
        // Same mapping as PlaySongFragment.updateRepeatButton.
        if (PlayerState.repeatOneEnabled && PlayerState.repeatAllEnabled) {
            // Traced: both repeat flags set gives the repeat-one icon, repeatAll alone gives
            // repeat-all, and any other mix, including repeatOne alone, gives the no-repeat icon.
            views.setImageViewResource(R.id.widget_btn_repeat, R.drawable.ic_repeat_one);
        } else if (PlayerState.repeatAllEnabled) {
            views.setImageViewResource(R.id.widget_btn_repeat, R.drawable.ic_repeat_all);
        } else {
            views.setImageViewResource(R.id.widget_btn_repeat, R.drawable.ic_non_repeat);
        }

        // Each button has its own request code, from 1 to 6, so no two buttons share a
        // PendingIntent.
        views.setOnClickPendingIntent(R.id.widget_btn_previous, NotificationHelper.getServiceIntent(context, 1, "action_previous"));
        views.setOnClickPendingIntent(R.id.widget_btn_next, NotificationHelper.getServiceIntent(context, 4, "action_next"));
        views.setOnClickPendingIntent(R.id.widget_btn_shuffle, NotificationHelper.getServiceIntent(context, 5, "action_play_shuffle_widget"));
        views.setOnClickPendingIntent(R.id.widget_btn_repeat, NotificationHelper.getServiceIntent(context, 6, "action_play_repeat_widget"));
        // The art and the title open the app through the same intent from getOpenAppIntent.
        views.setOnClickPendingIntent(R.id.widget_art, NotificationHelper.getOpenAppIntent(context));
        views.setOnClickPendingIntent(R.id.widget_title, NotificationHelper.getOpenAppIntent(context));
        return views;
    }
}
