/*
 * Plays one local video file full screen, with the system bars hidden and a toolbar whose items
 * open the subtitle and aspect-ratio popups and the speed, pitch and sleep-timer dialogs. The
 * player is created and torn down through the shared ExoPlayerManager, keyed by playerId:
 * startPlayer prepares it, restartPlayer removes it and prepares it again at the current position,
 * and onDestroy removes it. The dialogs report back through the listener methods, which re-apply
 * speed and pitch or re-arm the sleep timer from the default prefs. onPause pauses playback and
 * stores the path, title and position.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.io.File;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments.PitchSpeedDialog;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments.PlaybackSpeedDialog;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments.VideoFragment;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments.VideoTimerDialog;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlaybackPrefs;

/**
 * Full-screen video player for the file in the "video_path" extra, started at "last_video_time".
 * It hosts the speed, pitch and sleep-timer dialogs, plays side-loaded .srt subtitles and records
 * the last video (path, title, position) whenever it is left.
 */
public class VPlayerActivity extends AppCompatActivity implements PlaybackSpeedDialog.OnSpeedChangedListener,
        PitchSpeedDialog.PitchSpeedListener, VideoTimerDialog.OnTimerChangedListener {
    /**
     * A static counter shared by every instance. In this class only the initializer of playerId
     * increments it, so ids start at 1 and grow by one for each activity created in the process.
     */
    public static int lastPlayerId;

    // Each activity keeps its own ExoPlayerManager entry, so a player screen still waiting for
    // onDestroy never hands its video to the next one.
    public final int playerId = ++lastPlayerId;

    public ExoPlayerView playerView;
    public Toolbar toolbar;
    public SimpleExoPlayer player;
    public String videoName;
    public String videoPath;
    /**
     * Null unless a sleep countdown is pending. Both onTimerChanged and onFinish reset it, so at
     * most one countdown is live.
     */
    public CountDownTimer sleepTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vplayer);
        videoName = getIntent().getStringExtra(VideoFragment.VIDEO_NAME);
        videoPath = getIntent().getStringExtra(VideoFragment.VIDEO_PATH);

        View decor = getWindow().getDecorView();
        // Passing 0 as the visibility leaves the fullscreen bit clear, so the check in
        // applyImmersiveFlags passes and the bars are hidden at once.
        applyImmersiveFlags(decor, 0);
        decor.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(decor));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(videoName);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        toolbar.inflateMenu(R.menu.menu_vplayer);
        toolbar.setOnMenuItemClickListener(new ToolbarMenuClickListener(this));

        playerView = findViewById(R.id.player_view);
        playerView.setOnControllerVisibilityListener(new ActivityVisibilityListener(this));
        // Starts at the saved position from the launching intent, or at 0 when the extra is
        // absent, with no subtitle.
        startPlayer(getIntent().getLongExtra(VideoFragment.LAST_VIDEO_TIME, 0), null);
        // Re-arms a sleep timer that is still running.
        onTimerChanged();
    }

    /**
     * Prepares this activity's player on the video, plus the subtitle file when one is given,
     * from position, at the saved speed and pitch.
     */
    public void startPlayer(long position, Uri subtitleUri) {
        ExoPlayerManager manager = ExoPlayerManager.getInstance();
        // The video always comes from videoPath as a file URI. A null path extra would make the
        // File constructor throw a NullPointerException here.
        MediaSource videoSource = ExoPlayerManager.createVideoSource(this, Uri.fromFile(new File(videoPath)));
        if (subtitleUri == null) {
            player = manager.preparePlayer(playerId, this, playerView, 0, true, position, videoSource);
        } else {
            // Takes the same arguments as the branch above, plus the subtitle source as the last
            // argument.
            player = manager.preparePlayer(playerId, this, playerView, 0, true, position, videoSource,
                    ExoPlayerManager.createSubtitleSource(this, subtitleUri));
        }
        // Speed and pitch are applied after every prepare, including restarts, so a rebuilt player
        // keeps the user's saved values.
        manager.setPlaybackParameters(playerId, PlaybackPrefs.getPlaybackSpeed(this), PlaybackPrefs.getPitchSpeed(this));
    }

    /**
     * Rebuilds the player at the current position; preparePlayer would ignore new sources for an
     * id it already holds.
     */
    public void restartPlayer(Uri subtitleUri) {
        // Reading the position first lets the new player resume where the old one was. For
        // example, a player 83,000 ms in restarts at 83,000 ms with the new subtitle.
        long position = player.getCurrentPosition();
        ExoPlayerManager.getInstance().removePlayer(playerId);
        startPlayer(position, subtitleUri);
    }

    public void setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean handleToolbarItem(MenuItem item) {
        // True marks the click as consumed. Unknown ids fall through to false, so the click is
        // reported as not handled.
        switch (item.getItemId()) {
            case R.id.action_subtitle:
                showPopup(item, R.menu.menu_vplayer_subtitle, new SubtitleMenuClickListener(this));
                return true;
            case R.id.action_aspect_ratio:
                showPopup(item, R.menu.menu_vplayer_aspect, new AspectRatioMenuClickListener(this));
                return true;
            case R.id.action_speed:
                // Each tap shows a fresh dialog with no tag. This activity implements the listener
                // interfaces of all three dialogs.
                PlaybackSpeedDialog.newInstance().show(getSupportFragmentManager(), null);
                return true;
            case R.id.action_pitch:
                PitchSpeedDialog.newInstance().show(getSupportFragmentManager(), null);
                return true;
            case R.id.action_video_timer:
                new VideoTimerDialog().show(getSupportFragmentManager(), null);
                return true;
        }
        return false;
    }

    /**
     * Opens a popup menu under the toolbar item, or under the toolbar when the item sits in the
     * overflow.
     */
    public void showPopup(MenuItem item, int menuRes, PopupMenu.OnMenuItemClickListener listener) {
        View anchor = findViewById(item.getItemId());
        PopupMenu popupMenu = new PopupMenu(this, anchor != null ? anchor : toolbar);
        popupMenu.inflate(menuRes);
        // The listener's boolean result decides whether a popup click counts as handled. A new
        // PopupMenu is built on every call.
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
    }

    public boolean handleSubtitleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_subtitle:
                DialogProperties properties = new DialogProperties();
                // Allows one .srt file at a time, browsed from the root of external storage.
                // FilePathsSelectedListener receives the chosen paths.
                properties.selection_mode = DialogConfigs.SINGLE_MODE;
                properties.selection_type = DialogConfigs.FILE_SELECT;
                properties.root = Environment.getExternalStorageDirectory();
                properties.extensions = new String[]{"srt"};
                FilePickerDialog dialog = new FilePickerDialog(this, properties);
                dialog.setTitle(getString(R.string.title_select_subtitle));
                dialog.setDialogSelectionListener(new FilePathsSelectedListener(this));
                dialog.show();
                return true;
        }
        return false;
    }

    public void onSubtitleFilesSelected(String[] paths) {
        // Only the first path is used, which matches the single-selection mode set above. An empty
        // array would throw an ArrayIndexOutOfBoundsException.
        restartPlayer(Uri.fromFile(new File(paths[0])));
    }

    public boolean handleAspectRatioItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_aspect_fit:
                // A resize mode changes only the view's layout. No player restart happens, unlike
                // adding a subtitle.
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                return true;
            case R.id.action_aspect_fill:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                return true;
            case R.id.action_aspect_zoom:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                return true;
        }
        return false;
    }

    public static void incrementProgress(SeekBar seekBar, int index, View view) {
        // A negative index steps back. SeekBar clamps the value to its range, so progress 98 of a
        // max of 100 plus 5 shows 100.
        seekBar.setProgress(seekBar.getProgress() + index);
    }

    /**
     * Hides the status and navigation bars again whenever they come back.
     */
    public static void applyImmersiveFlags(View view, int visibility) {
        // Flags are reapplied only when the fullscreen bit is clear, that is, when the status bar
        // has come back. IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing
        // these flags.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onSpeedChanged(float speed) {
        // The new speed is paired with the stored pitch, and onPitchSpeedChanged does the reverse.
        // Each dialog changes one value and keeps the other.
        ExoPlayerManager.getInstance().setPlaybackParameters(playerId, speed, PlaybackPrefs.getPitchSpeed(this));
    }

    @Override
    public void onPitchSpeedChanged(float pitch) {
        ExoPlayerManager.getInstance().setPlaybackParameters(playerId, PlaybackPrefs.getPlaybackSpeed(this), pitch);
    }

    /**
     * Cancels a pending stop and, when the video timer is on, schedules one for the end of its
     * countdown. When it fires, playback pauses and the timer prefs are cleared.
     */
    @Override
    public void onTimerChanged() {
        // Cancelling first keeps a single countdown alive when the dialog saves repeatedly or when
        // onCreate calls this method.
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        SharedPreferences prefs = MediaUtils.getDefaultPrefs(this);
        if (!prefs.getBoolean(VideoFragment.PREF_ENABLE_VIDEO_TIMER, false)) {
            return;
        }
        // The stop time is the start millis plus the countdown minutes. A start of 1,000,000 ms
        // with 30 minutes gives 1,000,000 + 1,800,000 = 2,800,000, so at a clock of 2,000,000
        // there are 800,000 ms left. The 60000L literal keeps the product in long arithmetic.
        long remaining = prefs.getLong(VideoFragment.PREF_VIDEO_START_TIMER, 0)
                + prefs.getInt(VideoFragment.PREF_VIDEO_TIME_COUNTDOWN, 0) * 60000L - System.currentTimeMillis();
        // A countdown that has already run out schedules nothing and leaves the prefs as they are.
        // In this class only onFinish clears them.
        if (remaining <= 0) {
            return;
        }
        // Ticks every second, but the ticks do nothing; only onFinish matters. The prefs are
        // captured from the enclosing call.
        sleepTimer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                sleepTimer = null;
                // Clearing all three keys turns the timer off, so a later onTimerChanged, for
                // example from a new activity's onCreate, schedules nothing.
                prefs.edit().putBoolean(VideoFragment.PREF_ENABLE_VIDEO_TIMER, false)
                        .putInt(VideoFragment.PREF_VIDEO_TIME_COUNTDOWN, 0)
                        .putLong(VideoFragment.PREF_VIDEO_START_TIMER, 0).apply();
                // Playback pauses, but the activity stays open and the player stays prepared.
                player.setPlayWhenReady(false);
            }
        }.start();
    }

    /**
     * Pauses playback and records the last video for the play-last button.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen or locking the device pauses playback, and nothing in this class
        // resumes it on return.
        player.setPlayWhenReady(false);
        // apply() writes asynchronously. The position is stored in milliseconds from
        // getCurrentPosition, and PLAY_LAST_VIDEO set to true marks that a last video is stored.
        MediaUtils.getDefaultPrefs(this).edit()
                .putString(VideoFragment.LAST_VIDEO_PATH, videoPath)
                .putString(VideoFragment.LAST_VIDEO_TITLE, videoName)
                .putLong(VideoFragment.LAST_VIDEO_TIME, player.getCurrentPosition())
                .putBoolean(VideoFragment.PLAY_LAST_VIDEO, true)
                .apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from running against the player of a destroyed activity.
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        // Removes only this activity's manager entry by its id, so the entry of a newer player
        // screen is left untouched.
        ExoPlayerManager.getInstance().removePlayer(playerId);
    }
}
