package zenneren.freevideoplayerallformat.fullhdvideoplayer.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.receiver.MusicWidgetProvider;

public class ShellProbeTest extends ShellBase {
    void log(String s) {
        System.out.println("PROBE " + s + " clock=" + SystemClock.uptimeMillis() + " cur=" + current() + " playing=" + PlayerState_playing() + " state=" + player().getState());
    }
    boolean PlayerState_playing() { return zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState.playing; }

    @Test
    public void probe() throws Exception {
        int wid = shadowOf(AppWidgetManager.getInstance(host.app)).createWidget(MusicWidgetProvider.class, R.layout.music_widget);
        play("Alpha");
        log("playing");
        MediaControllerCompat c = new MediaControllerCompat(host.app, service().mediaSession.getSessionToken());
        try {
            c.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            host.advance(1000);
            log("after one hook");
        } catch (Throwable t) { t.printStackTrace(System.out); }
        host.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        host.runUntilIdle();
        log("noisy");
        NotificationManager nm = (NotificationManager) host.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        System.out.println("PROBE notes " + shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getNotification(111);
        System.out.println("PROBE note " + n + " " + (n == null ? "" : n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " actions " + n.actions.length));
        View w = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(wid);
        System.out.println("PROBE widget " + w + " title " + ((android.widget.TextView) w.findViewById(R.id.widget_title)).getText());
        w.findViewById(R.id.widget_btn_next).performClick();
        host.runUntilIdle();
        log("widget next");
        Intent mb = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
        host.app.sendBroadcast(mb.setPackage(host.app.getPackageName()));
        host.runUntilIdle();
        log("mb stop");
        n.actions[2].actionIntent.send();
        host.runUntilIdle();
        log("notif next");
    }
}
