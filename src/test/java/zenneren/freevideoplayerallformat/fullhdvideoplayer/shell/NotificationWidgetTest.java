/*
 * Drives playback through the shared ShellBase fixture and checks that the media notification and
 * a home-screen widget show the current song and send their actions back to PlaybackService. The
 * notification is read from the Robolectric shadow of NotificationManager under id 111. The widget
 * is created through the shadow AppWidgetManager, with WidgetServiceShadow installed. Each control
 * is fired or pressed, queued work is drained, and then the title, button label or drawable is
 * read again. The steps depend on order: each one starts from the song, pause state or repeat mode
 * the step before it left.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.receiver.MusicWidgetProvider;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

/** Jobs 6 and 7: the media notification and the home-screen widget. */
@Config(shadows = WidgetServiceShadow.class)
public class NotificationWidgetTest extends ShellBase {

    /**
     * Looks the notification up again under id 111 on every call, so each check sees what was last
     * posted after an action rather than an earlier object.
     */
    Notification notification() {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(111);
    }

    /**
     * The title extra holds the song title; if the extra were absent, toString would throw instead
     * of failing an assertion.
     */
    String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void theNotificationShowsTheSongItsActionsReachTheServiceAndItsTapOpensThePlayer() throws Exception {
        play("Alpha");
        Notification n = notification();
        assertEquals("Alpha", title(n));
        // The text line shows the literal "<unknown>" as the artist for these scanned songs.
        assertEquals("<unknown>", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Actions are indexed previous (0), play/pause (1) and next (2), as the firings below
        // confirm. The middle label names what a tap will do, so it reads Pause while playing.
        assertEquals("Pause", n.actions[1].title.toString());

        // Firing next moves from Alpha to Bravo, and the reposted notification carries the new
        // title.
        fire(n.actions[2].actionIntent);
        assertEquals("Bravo", current());
        assertEquals("Bravo", title(notification()));
        fire(notification().actions[1].actionIntent);
        assertEquals(State.PAUSED, player().getState());
        assertEquals("Play", notification().actions[1].title.toString());
        // Previous from a paused Bravo goes back to Alpha and starts playing, rather than staying
        // paused.
        fire(notification().actions[0].actionIntent);
        assertEquals("Alpha", current());
        assertEquals(State.STARTED, player().getState());

        // Back leaves MainActivity, so the content intent has to bring up a new activity instance,
        // and that instance must open with the player panel expanded.
        host.pressBack();
        fire(notification().contentIntent);
        MainActivity opened = (MainActivity) host.current();
        assertTrue(opened != main);
        assertEquals(PanelState.EXPANDED, opened.slidingLayout.getPanelState());
        // Points the fixture's main at the newly opened activity so that text() reads its views.
        main = opened;
        assertEquals("Alpha", text(R.id.song_title));
    }

    @Test
    public void theWidgetShowsTheSongAndItsButtonsReachTheService() {
        // The widget instance is registered before playback starts, so the updates sent when Alpha
        // begins already have a widget to reach.
        AppWidgetManager widgets = AppWidgetManager.getInstance(host.app);
        int widget = shadowOf(widgets).createWidget(MusicWidgetProvider.class, R.layout.music_widget);
        play("Alpha");
        View w = shadowOf(widgets).getViewFor(widget);
        assertEquals("Alpha", ((TextView) w.findViewById(R.id.widget_title)).getText().toString());
        assertEquals("<unknown>", ((TextView) w.findViewById(R.id.widget_artist)).getText().toString());
        // While playing, the widget's play/pause icon is ic_play, and it becomes ic_pause once
        // paused, as the later check shows; shuffle and repeat start in their off icons.
        assertEquals(R.drawable.ic_play, widgetIcon(widget, R.id.widget_btn_play_pause));
        assertEquals(R.drawable.ic_non_shuffle, widgetIcon(widget, R.id.widget_btn_shuffle));
        assertEquals(R.drawable.ic_non_repeat, widgetIcon(widget, R.id.widget_btn_repeat));

        press(widget, R.id.widget_btn_next);
        assertEquals("Bravo", current());
        assertEquals("Bravo", ((TextView) shadowOf(widgets).getViewFor(widget).findViewById(R.id.widget_title)).getText().toString());
        press(widget, R.id.widget_btn_previous);
        assertEquals("Alpha", current());
        press(widget, R.id.widget_btn_play_pause);
        assertEquals(State.PAUSED, player().getState());
        assertEquals(R.drawable.ic_pause, widgetIcon(widget, R.id.widget_btn_play_pause));

        // Shuffle pressed on the widget changes the shared PlayerState flag and saves it under
        // pref_shuffle, not only the icon.
        press(widget, R.id.widget_btn_shuffle);
        assertTrue(PlayerState.shuffleEnabled);
        assertTrue(prefs().getBoolean("pref_shuffle", false));
        assertEquals(R.drawable.ic_shuffle, widgetIcon(widget, R.id.widget_btn_shuffle));
        // Repeat cycles off, all, one, then off again. Only repeat-one makes the MediaPlayer loop,
        // and leaving it clears looping.
        press(widget, R.id.widget_btn_repeat);
        assertEquals(R.drawable.ic_repeat_all, widgetIcon(widget, R.id.widget_btn_repeat));
        press(widget, R.id.widget_btn_repeat);
        assertEquals(R.drawable.ic_repeat_one, widgetIcon(widget, R.id.widget_btn_repeat));
        assertTrue(prefs().getBoolean("pref_repeat_one", false));
        assertTrue(service().mediaPlayer.isLooping());
        press(widget, R.id.widget_btn_repeat);
        assertEquals(R.drawable.ic_non_repeat, widgetIcon(widget, R.id.widget_btn_repeat));
        assertFalse(service().mediaPlayer.isLooping());
    }

    /**
     * Clicks the button in the view currently rendered for the widget; performClick returns false,
     * failing the test, when the view has no click listener. Draining the looper afterwards lets
     * the service finish handling the press and refresh the widget before the next check.
     */
    void press(int widget, int button) {
        assertTrue(shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widget).findViewById(button).performClick());
        host.runUntilIdle();
    }

    /**
     * Compares icons by the drawable resource the ImageView was created from, not by the pixels it
     * draws.
     */
    int widgetIcon(int widget, int id) {
        ImageView view = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widget).findViewById(id);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
