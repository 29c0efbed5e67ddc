/*
 * Runs audio playback for the app's media list as an Android service. Start intents
 * (handleCommand), media-session callbacks, headset clicks and messages to the static
 * playerHandler all lead into play, pause, stop and the next, previous and random moves. Those
 * moves change PlayerState.currentIndex and its flags, then call play(), which reloads or resumes
 * the single MediaPlayer. Each state change is pushed to MainActivity.mainHandler as an MSG_ code
 * and to the app widget, and progressHandler polls progress every 300 ms while the player is
 * playing. A finished track returns through CompletionListener to playCompletedSong, which picks
 * the next step from the repeat and shuffle flags.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Collections;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.ToastUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.AppLog;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.NotificationHelper;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.receiver.MediaButtonIntentReceiver;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.receiver.MusicWidgetProvider;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.receiver.NoisyAudioStreamReceiver;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.visualizer.VisualizerManager;

/**
 * Playback service that owns the MediaPlayer, the media session and the foreground notification,
 * and walks the playlist held in PlayerState. PlayerState.paused is set false once a track is
 * running and true after pause, stop or a failed load. play() resumes the prepared player only
 * when paused is true and needsReload is false; any other combination reloads the current item.
 */
public class PlaybackService extends Service implements AudioManager.OnAudioFocusChangeListener {
      /**
       * Message codes posted to MainActivity.mainHandler. MSG_PROGRESS carries a long[2] of
       * position and duration in milliseconds as its obj, and the others are sent as empty
       * messages.
       */
      public static final int                  MSG_UPDATE_ALL = 11;
      public static final int                  MSG_PAUSED     = 12;
      public static final int                  MSG_PLAYING    = 13;
      public static final int                  MSG_PROGRESS   = 14;
      public static final int                  MSG_HISTORY    = 15;
      /**
       * Id of the low-importance channel that createNotificationChannel registers on Android O and
       * later.
       */
      public static final String               CHANNEL_ID     = "music_channel";
      /**
       * Receives seek, progress and looping requests (what codes 7 to 10, see PlayerHandler). It
       * is created in onCreate and set back to null in onDestroy, so senders must check it for
       * null.
       */
      public static Handler                    playerHandler;
      /**
       * Set true in onCreate and false in onDestroy.
       */
      public static boolean                    serviceRunning;
      /**
       * Set when play() fails to load a track and cleared by the next successful load. While it is
       * set, the resume path refuses to start, playCompletedSong returns without advancing, and
       * progress replies report zeros.
       */
      public static boolean                    playbackError;
      public static final int                  NOTIFICATION_ID = 111;
      /**
       * Counts headset-hook key-downs in the current click burst. pendingClickCount decides when
       * the delayed check is scheduled, and mediaClickCount decides what it does; handleClicks
       * sets both back to 0.
       */
      public static int                        pendingClickCount;
      public static int                        mediaClickCount;
      public AudioManager                      audioManager;
      public MediaPlayer                       mediaPlayer;
      public MediaSessionCompat                mediaSession;
      public MediaButtonIntentReceiver         mediaButtonReceiver;
      public NoisyAudioStreamReceiver          noisyReceiver;
      /**
       * Handed to bound clients; LocalBinder gives them this instance directly.
       */
      public IBinder                           binder         = new LocalBinder();
      public SharedPreferences                 prefs;
      /**
       * Only one sleep countdown exists at a time, because startSleepTimer cancels the previous
       * one.
       */
      public CountDownTimer                    sleepTimer;
      /**
       * Created when the service is constructed on the main thread, so progress polling and its
       * posts run on the main looper.
       */
      public Handler                           progressHandler = new Handler();
      public Runnable                          progressRunnable = new ProgressRunnable();

      @Override
      public void onAudioFocusChange(int focusChange) {

      }

      /**
       * Called by CompletionListener when the MediaPlayer reaches the end of a track.
       */
      public void onSongCompleted(MediaPlayer mp) {
            playCompletedSong();
      }

      /**
       * While the player is playing, sends position and duration and re-posts itself every 300 ms.
       * Once the player is not playing it stops re-posting, so polling ends by itself after a
       * pause or stop.
       */
      class ProgressRunnable implements Runnable {
            @Override
            public void run() {
                  if (mediaPlayer.isPlaying()) {
                        // Index 0 is the position and index 1 the duration, both in milliseconds,
                        // the layout every MSG_PROGRESS sender uses.
                        long[] progressInfo = new long[2];
                        progressInfo[0] = mediaPlayer.getCurrentPosition();
                        progressInfo[1] = mediaPlayer.getDuration();
                        if (MainActivity.mainHandler != null) {
                              MainActivity.mainHandler.sendMessage(MainActivity.mainHandler.obtainMessage(MSG_PROGRESS, progressInfo));
                        }
                        progressHandler.postDelayed(this, 300);
                  }
            }
      }

      /**
       * Post-increment returns the count from before this click. The caller ignores the result and
       * reads pendingClickCount afterwards.
       */
      static int incrementClickCount() {
            return pendingClickCount ++;
      }

      @Override
      public IBinder onBind(Intent intent) {
            return binder;
      }

      @Override
      public void onCreate() {
            super.onCreate();
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Before Lollipop, media buttons are also routed through AudioManager to
            // MediaButtonIntentReceiver.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                  audioManager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName()));
            }

            // Makes the first play() after the service starts load the current item rather than
            // resume the fresh, unprepared player.
            PlayerState.needsReload = true;
            // Any sleep timer from an earlier run is discarded: the enable flag, start time and
            // countdown minutes are reset before prefs is cached.
            SharedPreferences.Editor editor = MediaUtils.getDefaultPrefs(this).edit();
            editor.putBoolean("pref_enable_timer", false);
            editor.putLong("pref_start_time", 0);
            editor.putInt("pref_time_countdown", 0);
            editor.apply();
            prefs = MediaUtils.getDefaultPrefs(this);
            initMediaSession();
            initMediaPlayer();
            // Handler() binds to the looper of the current thread, the main thread here, so
            // PlayerHandler runs its cases there.
            playerHandler = new PlayerHandler();
            serviceRunning = true;
            noisyReceiver = new NoisyAudioStreamReceiver();
            // Headphone unplugging (ACTION_AUDIO_BECOMING_NOISY) goes to NoisyAudioStreamReceiver
            // while the service lives, and onDestroy unregisters it.
            registerReceiver(noisyReceiver, new IntentFilter(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                  if (mediaButtonReceiver == null) {
                        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
                        mediaButtonReceiver = new MediaButtonIntentReceiver();
                        // Priority 1000 places this receiver ahead of lower-priority receivers of
                        // the ordered media-button broadcast.
                        mediaFilter.setPriority(1000);
                        registerReceiver(mediaButtonReceiver, mediaFilter);
                  }
            }
            // On Android O and later, the channel must exist before the startForeground calls in
            // play(), pause() and showForegroundNotification.
            createNotificationChannel();
      }

      public void createNotificationChannel() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  CharSequence name = getString(R.string.app_name);
                  // IMPORTANCE_LOW with vibration turned off keeps the playback notification
                  // silent.
                  NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
                  channel.enableVibration(false);
                  NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                  if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                  }
            }
      }

      /**
       * Unregisters the receivers under the same SDK conditions onCreate used to register them.
       */
      @Override
      public void onDestroy() {
            if (noisyReceiver != null) {
                  unregisterReceiver(noisyReceiver);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                  if (mediaButtonReceiver != null) {
                        unregisterReceiver(mediaButtonReceiver);
                  }
            }
            // The progress polling and the sleep timer end with this instance: both use its player.
            progressHandler.removeCallbacks(progressRunnable);
            if (sleepTimer != null) {
                  sleepTimer.cancel();
            }
            // The close-effect broadcast reads the session id through getAudioSessionId. It must
            // therefore come before the release and the null assignment, after which the id would
            // read 0.
            if (mediaPlayer != null) {
                  Intent audioEffectsIntent = new Intent(android.media.audiofx.AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
                  audioEffectsIntent.putExtra(android.media.audiofx.AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
                  audioEffectsIntent.putExtra(android.media.audiofx.AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                  sendBroadcast(audioEffectsIntent);
                  mediaPlayer.release();
                  mediaPlayer = null;
            }
            VisualizerManager.getInstance().release();
            playerHandler = null;
            serviceRunning = false;
            AppLog.info("service onDestroy");
            // Runs after serviceRunning is cleared, so the widget is rebuilt with the flag already
            // false.
            updateWidget();
            if (mediaSession != null) {
                  mediaSession.release();
            }
            super.onDestroy();
      }


      @Override
      public int onStartCommand(Intent intent, int flags, int startId) {
            AppLog.info("service onStartCommand");
            handleCommand(intent);
            // START_NOT_STICKY: if the system kills the process, the service is not recreated
            // until a new start intent arrives.
            return START_NOT_STICKY;
      }

      /**
       * Maps the intent's action string to a command number, then dispatches on it. A null intent
       * or a null action does nothing, and extras are read only for action_play_shuffle.
       */
      public void handleCommand(Intent intent) {
            if (intent == null || intent.getAction() == null) {
                  return;
            }
            String action = intent.getAction();
            Integer command = -1;

            switch (action) {
                  case "action_play":
                        command = -1;
                        break;
                  case "action_pause":
                        command = 1;
                        break;
                  case "action_previous":
                        command = 2;
                        break;
                  case "action_next":
                        command = 3;
                        break;
                  case "action_stop":
                        command = 4;
                        break;
                  case "action_play_shuffle":
                        command = 5;
                        break;
                  case "action_play_shuffle_widget":
                        command = 6;
                        break;
                  case "action_play_repeat_widget":
                        command = 7;
                        break;
                  case "action_time_countdown":
                        command = 8;
                        break;
                  case "action_init_player":
                        command = 9;
                        break;
                  case "action_enable_visualizer":
                        command = 10;
                        break;
                  // An action not listed here keeps the initial -1, so it takes the play path
                  // below.
                  default:
                        break;
            }

            // command is an Integer, so this switch unboxes it. It is never null because every
            // branch assigns an int.
            switch (command) {
                  case -1:
                        // Plain play first rebuilds the shuffle order from the current flags, then
                        // resumes or reloads the current item.
                        PlayerState.rebuildShuffleOrder();
                        play();
                        break;
                  case 1:
                        pause();
                        break;
                  case 2:
                        playPreviousSong();
                        break;
                  case 3:
                        playNextSong();
                        break;
                  case 4:
                        stop();
                        break;
                  case 5:
                        // A shuffle start records the list id (0 when the extra is missing) and
                        // the folder path from the extras; saveHistory later stores both.
                        PlayerState.songListId = intent.getLongExtra("song_list_id", 0);
                        PlayerState.currentPath = intent.getStringExtra("path_folder");
                        playRandomSong();
                        break;
                  case 6:
                        // Toggles the value stored in preferences rather than the one in
                        // PlayerState, then writes the new value back and rebuilds the order to
                        // match.
                        PlayerState.shuffleEnabled = !prefs.getBoolean("pref_shuffle", false);
                        prefs.edit().putBoolean("pref_shuffle", PlayerState.shuffleEnabled).apply();
                        PlayerState.rebuildShuffleOrder();
                        updateWidget();
                        break;
                  case 7:
                        // This cycles the pair (repeatAll, repeatOne) through (false, false), then
                        // (true, false), then (true, true), and back to (false, false).
                        if (!PlayerState.repeatAllEnabled) {
                              PlayerState.repeatAllEnabled = true;
                        } else if (PlayerState.repeatOneEnabled) {
                              PlayerState.repeatAllEnabled = false;
                              PlayerState.repeatOneEnabled = false;
                        } else {
                              PlayerState.repeatAllEnabled = true;
                              PlayerState.repeatOneEnabled = true;
                        }
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("pref_repeat_one", PlayerState.repeatOneEnabled);
                        editor.putBoolean("pref_repeat_all", PlayerState.repeatAllEnabled);
                        editor.apply();
                        // Loops as the panel's toggle sets it (message 10): only with both flags.
                        mediaPlayer.setLooping(PlayerState.repeatOneEnabled);
                        updateWidget();
                        break;
                  case 8:
                        // The stored countdown is in minutes, and multiplying by 60 gives seconds,
                        // so 15 becomes 900. A stored 0 cancels a running timer.
                        startSleepTimer(MediaUtils.getDefaultPrefs(this).getInt("pref_time_countdown", 0) * 60);
                        break;
                  case 9:
                        // Prepares the current item without starting it. On success, and on a load
                        // error, it returns at once; only an empty list or an index outside 0 to
                        // size-1 falls through into case 10.
                        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
                        if (!PlayerState.playlist.isEmpty() && PlayerState.currentIndex >= 0 && PlayerState.currentIndex < PlayerState.playlist.size()) {
                              try {
                                    VideoItem item = PlayerState.playlist.get(PlayerState.currentIndex);
                                    mediaPlayer.setDataSource(item.getPath());
                                    mediaPlayer.prepare();
                                    return;
                              } catch (Exception e) { e.printStackTrace(); return; }
                        }
                        // falls through to attach the visualizer
                  case 10:
                        scheduleVisualizer();
                        break;
                  default:
                        break;
            }
      }

      /**
       * The session is made active and given MediaSessionCallback, so media buttons and transport
       * controls reach play, pause, next, previous and stop.
       */
      public void initMediaSession() {
            mediaSession = new MediaSessionCompat(this, "MediaNotification");
            mediaSession.setActive(true);
            mediaSession.setCallback(new MediaSessionCallback());
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
      }

      /**
       * Called once from onCreate. Each completion is forwarded through CompletionListener to
       * playCompletedSong.
       */
      public void initMediaPlayer() {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
      }

      /**
       * needsReload is set first, so whatever play() runs next loads a track instead of resuming
       * the finished one.
       */
      public void playCompletedSong() {
            AppLog.info("playCompletedSong");
            PlayerState.needsReload = true;
            // After a failed load nothing advances. A later successful load from another command
            // clears the flag.
            if (playbackError) {
                  return;
            }
            // The last item with neither repeatAll nor shuffle ends playback.
            // repeatAll also makes next and previous wrap around the list.
            if (!PlayerState.repeatAllEnabled && !PlayerState.shuffleEnabled && PlayerState.currentIndex == PlayerState.playlist.size() - 1) {
                  // Example: with five items at index 4 and both repeatAll and shuffle off,
                  // playback stops on the last item.
                  stop();
            } else {
                  // A track that completes while PlayerState says paused leads nowhere, but
                  // needsReload stays set for the next play().
                  if (!PlayerState.paused) {
                        // repeatOne replays the same index, because play() takes its reload path
                        // while needsReload is set.
                        if (PlayerState.repeatOneEnabled) {
                              play();
                        } else if (!PlayerState.shuffleEnabled) {
                              playNextSong();
                        } else {
                              if (PlayerState.repeatAllEnabled) {
                                    playRandomSong();
                              } else {
                                    // Shuffle without repeatAll plays through the remaining queue
                                    // once and stops when it is empty. With repeatAll,
                                    // playRandomSong refills the queue instead.
                                    if (PlayerState.shuffleOrder.isEmpty()) {
                                          stop();
                                    } else {
                                          PlayerState.currentIndex = PlayerState.shuffleOrder.remove(0);
                                          play();
                                    }
                              }
                        }
                  }
            }
      }

      /**
       * Full refresh: MSG_UPDATE_ALL goes to the activity if it has a handler, then the widget is
       * rebuilt.
       */
      public void notifyUpdate() {
            if (MainActivity.mainHandler != null) { MainActivity.mainHandler.sendEmptyMessage(MSG_UPDATE_ALL); }
            updateWidget();
      }

      /**
       * Rebuilds the widget views with MusicWidgetProvider.buildRemoteViews and pushes them to
       * that provider's widgets.
       */
      public void updateWidget() {
            ComponentName thisWidget = new ComponentName(this, MusicWidgetProvider.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
            Intent update = new Intent(this, MusicWidgetProvider.class);
            update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            RemoteViews mainView = MusicWidgetProvider.buildRemoteViews(this);
            manager.updateAppWidget(thisWidget, mainView);
      }

      /**
       * Takes the next index from shuffleOrder and, once the queue is empty, refills it with every
       * index in random order. For example, three items may give [2, 0, 1]: index 2 plays and [0,
       * 1] remains. A single item plays index 0, and an empty list does nothing.
       */
      public void playRandomSong() {
            int playListSize = PlayerState.playlist.size();
            if (playListSize > 0) {
                  if (playListSize > 1) {
                        if (PlayerState.shuffleOrder.isEmpty()) {
                              // create new shuffle list
                              for (int i = 0; i < playListSize; i ++) {
                                    PlayerState.shuffleOrder.add(i);
                              }
                              Collections.shuffle(PlayerState.shuffleOrder);
                        }
                        PlayerState.currentIndex = PlayerState.shuffleOrder.remove(0);
                  } else {
                        PlayerState.currentIndex = 0;
                  }
                  // Clearing paused sends play() down its reload path for the chosen index.
                  PlayerState.paused = false;
                  play();
            }
      }

      /**
       * Example: with five items at index 4 and repeatAll on, the index becomes 0 and that item
       * loads.
       */
      public void playNextSong() {
            // Clearing paused makes play() load the new index instead of resuming.
            PlayerState.paused = false;
            int playListSize = PlayerState.playlist.size();
            if (playListSize > 0) {
                  if (PlayerState.shuffleEnabled) {
                        playRandomSong();
                  } else {
                        // Without shuffle, index 0 follows the last item only when repeatAll is
                        // on. Otherwise, at the end of the list, nothing happens.
                        if (PlayerState.currentIndex < playListSize - 1) {
                              PlayerState.currentIndex ++;
                        } else if (PlayerState.repeatAllEnabled) {
                              PlayerState.currentIndex = 0;
                        } else {
                              return;
                        }
                        play();
                  }
            } else {
                  // An empty playlist triggers a restore attempt. On success the move is retried
                  // against the restored list; otherwise only the widget is refreshed.
                  if (MediaLibrary.restorePlaybackState(this)) {
                        playNextSong();
                  } else {
                        updateWidget();
                  }
            }
      }

      /**
       * Example: with five items at index 0 and repeatAll on, the index moves to 4. With shuffle
       * on, previous also draws from the shuffle queue, so it does not return to the item played
       * before.
       */
      public void playPreviousSong() {
            PlayerState.paused = false;
            int playListSize = PlayerState.playlist.size();
            if (playListSize > 0) {
                  if (PlayerState.shuffleEnabled) {
                        playRandomSong();
                  } else {
                        // Mirrors playNextSong. The first item wraps to the last only when
                        // repeatAll is on.
                        if (PlayerState.currentIndex > 0) {
                              PlayerState.currentIndex --;
                        } else if (PlayerState.repeatAllEnabled) {
                              PlayerState.currentIndex = playListSize - 1;
                        } else {
                              return;
                        }
                        play();
                  }
            } else {
                  if (MediaLibrary.restorePlaybackState(this)) {
                        playPreviousSong();
                  } else {
                        updateWidget();
                  }
            }
      }

      /**
       * The reload path prepares synchronously, so the calling thread waits until the file is
       * ready before playback starts.
       */
      public void play() {
            // Uses the same restore-and-retry step as playNextSong.
            if (PlayerState.playlist.isEmpty()) {
                  if (MediaLibrary.restorePlaybackState(this)) {
                        play();
                  } else {
                        updateWidget();
                  }
            } else {
                  if (PlayerState.paused && !PlayerState.needsReload) {
                        // After a failed load the player was reset and never prepared, so this
                        // path shows a toast instead of calling start().
                        if (playbackError) {
                              ToastUtils.showToastRes(this, R.string.cannot_play_song, Toast.LENGTH_LONG);
                              return;
                        }
                        // Resuming continues from the paused position and sends only MSG_PLAYING.
                        // It adds no history entry, does not attach the visualizer and sends no
                        // full update.
                        mediaPlayer.start();
                        PlayerState.paused = false;
                        notifyPlaying();
                        scheduleProgressUpdates();
                  } else {
                        // The index is read before the try block, so it must already be within the
                        // playlist's range here.
                        VideoItem item = PlayerState.playlist.get(PlayerState.currentIndex);
                        try {
                              String filePath = item.getPath();
                              // A playing track is stopped and its progress polling cancelled
                              // before the player is reset for the new source.
                              if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                    PlayerState.paused = true;
                                    progressHandler.removeCallbacks(progressRunnable);
                              }
                              // reset() returns the player to its idle state, the state in which
                              // setDataSource is accepted. prepare() then blocks until the source
                              // is ready.
                              mediaPlayer.reset();
                              mediaPlayer.setDataSource(filePath);
                              mediaPlayer.prepare();
                              mediaPlayer.start();
                              playbackError = false;
                              scheduleVisualizer();
                              // Only repeatOne turns looping on here; the widget repeat cycle and
                              // PlayerHandler message 10 also set it.
                              if (PlayerState.repeatOneEnabled) {
                                    mediaPlayer.setLooping(true);
                              }
                              PlayerState.paused = false;
                              PlayerState.needsReload = false;
                              PlayerState.currentSongId = item.getId();
                              // saveHistory reads currentIndex and currentSongId, so it runs after
                              // both are settled.
                              saveHistory();
                              notifyUpdate();
                              scheduleProgressUpdates();
                        } catch (Exception e) {
                              // On any load failure the UI is told playback is paused, progress
                              // shows zeros, and playbackError blocks resume until a later load
                              // succeeds.
                              if (mediaPlayer.isPlaying()) {
                                    notifyUpdate();
                              }
                              ToastUtils.showToastRes(this, R.string.cannot_play_song, Toast.LENGTH_SHORT);
                              progressHandler.removeCallbacks(progressRunnable);
                              PlayerState.paused = true;
                              notifyUpdate();
                              // startForeground here keeps the notification showing after the
                              // failure.
                              startForeground(NOTIFICATION_ID, NotificationHelper.createNotification(this, mediaSession));
                              // A zero-filled pair resets the activity's progress display to 0 of
                              // 0.
                              long[] progressInfo = new long[2];
                              if (MainActivity.mainHandler != null) {
                                    MainActivity.mainHandler.sendMessage(MainActivity.mainHandler.obtainMessage(MSG_PROGRESS, progressInfo));
                              }
                              playbackError = true;
                              return;
                        }
                  }
                  startForeground(NOTIFICATION_ID, NotificationHelper.createNotification(this, mediaSession));
            }
            // Written on every return except the failed-load one, including after an unsuccessful
            // restore.
            MediaUtils.getDefaultPrefs(this).edit().putInt("pref_playing_type", 1).apply();
      }

      /**
       * Points VisualizerManager at the player's current audio session. play() calls it after each
       * successful load because the id belongs to that player.
       */
      public void scheduleVisualizer() {
            VisualizerManager.getInstance().attachSession((AudioManager) getSystemService(AUDIO_SERVICE), mediaPlayer.getAudioSessionId());
            VisualizerManager.getInstance().setAudioSessionId(mediaPlayer.getAudioSessionId());
      }

      /**
       * Sends only MSG_PLAYING and refreshes the widget, a lighter update than notifyUpdate, used
       * when resuming.
       */
      public void notifyPlaying() {
            if (MainActivity.mainHandler != null) { MainActivity.mainHandler.sendEmptyMessage(MSG_PLAYING); }
            updateWidget();
      }

      /**
       * Moves the current item's id to the front of the comma-terminated id list kept in
       * pref_list_history. Example: id 42 with stored "7,42,9," gives "42,7,9,", and a new id 5 on
       * "7,9," gives "5,7,9,".
       */
      public void saveHistory() {
            String currentItem;
            String currentList;
            // The trailing comma is part of each entry, so ",42," cannot match inside ",142,".
            currentItem = PlayerState.playlist.get(PlayerState.currentIndex).getId() + ",";
            currentList = "";
            currentList = prefs.getString("pref_list_history", currentList);
            if (!currentList.equals(""))
                  if (("," + currentList).contains("," + currentItem)) {
                        // The prefixed comma lets the first entry match too. replace drops every
                        // copy of the id and leaves one comma, and substring(1) removes the added
                        // comma: ",7,42,9," becomes ",7,9," and then "7,9,".
                        currentList = currentItem + ("," + currentList).replace("," + currentItem, ",").substring(1);
                  } else {
                        currentList = currentItem + currentList;
                  }
            else {
                  currentList = currentItem;
            }
            // split drops the trailing empty string, so the array length equals the number of ids.
            String[] arrOfStr = currentList.split(",");
            // The size cap defaults to 50. When more ids are stored, only the first maxEntries,
            // the most recent, are kept, each followed by its comma.
            int maxEntries = prefs.getInt("pref_num_of_song_history", 50);
            if (arrOfStr.length > maxEntries) {
                  String trimmedString="";
                  for (int i =0; i<maxEntries; i++) {
                        trimmedString += arrOfStr[i]+",";
                  }
                  currentList = trimmedString;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("pref_list_history", currentList);
            editor.putLong("song_list_id", PlayerState.songListId);
            editor.putString("path_folder", PlayerState.currentPath);
            editor.putLong("song_id", PlayerState.currentSongId);
            editor.putInt("song_pos", PlayerState.currentIndex);
            editor.putInt("song_type", PlayerState.songListType);
            editor.apply();
            // MSG_HISTORY tells the activity that the stored history changed.
            if (MainActivity.mainHandler != null) {
                  MainActivity.mainHandler.sendEmptyMessage(MSG_HISTORY);
            }
      }

      /**
       * With an empty playlist only the widget is refreshed. paused is set true even when the
       * player was not playing, so the UI and the next play() treat playback as paused.
       */
      public void pause() {
            if (PlayerState.playlist.isEmpty()) {
                  updateWidget();
                  return;
            }
            if (mediaPlayer.isPlaying()) {
                  mediaPlayer.pause();
                  PlayerState.paused = true;
                  progressHandler.removeCallbacks(progressRunnable);
            }
            PlayerState.paused = true;
            notifyPaused();
            // The notification is posted through startForeground so it shows the paused state.
            // From Lollipop on, stopForeground(false) then drops foreground status but leaves the
            // notification showing.
            startForeground(NOTIFICATION_ID, NotificationHelper.createNotification(this, mediaSession));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  stopForeground(false);
            }
      }

      /**
       * Sends MSG_PAUSED and refreshes the widget; both pause() and stop() use it.
       */
      public void notifyPaused() {
            if (MainActivity.mainHandler != null) { MainActivity.mainHandler.sendEmptyMessage(MSG_PAUSED); }
            updateWidget();
      }

      /**
       * The player is paused, not stopped. Unless needsReload was set, a later play() resumes from the
       * same position. stopForeground(true) also removes the notification.
       */
      public void stop() {
            // An empty playlist leaves everything as it is, including the notification.
            if (PlayerState.playlist.isEmpty()) {
                  return;
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                  mediaPlayer.pause();
            }
            VisualizerManager.getInstance().clear();
            PlayerState.paused = true;
            progressHandler.removeCallbacks(progressRunnable);
            notifyPaused();
            stopForeground(true);
      }

      /**
       * Counts down the given seconds. onTick does nothing, and onFinish clears the timer
       * preferences and calls stop().
       */
      public void startSleepTimer(int seconds) {
            // Zero cancels a running timer. With no timer running, zero falls through and a
            // zero-length countdown is started.
            if (seconds == 0 && sleepTimer != null) {
                  sleepTimer.cancel();
                  sleepTimer = null;
                  return;
            }
            if (sleepTimer != null) {
                  sleepTimer.cancel();
            }

            // seconds * 1000 converts to milliseconds, with a tick every 1000 ms, so 900 seconds
            // gives 900000 ms.
            sleepTimer = new CountDownTimer(seconds * 1000, 1000) {
                  @Override
                  public void onTick(long millisUntilFinished) { }

                  @Override
                  public void onFinish() {
                        // Puts the timer preferences back to the values onCreate writes.
                        SharedPreferences.Editor editor = MediaUtils.getDefaultPrefs(getApplicationContext()).edit();
                        editor.putInt("pref_time_countdown", 0);
                        editor.putLong("pref_start_time", 0);
                        editor.putBoolean("pref_enable_timer", false);
                        editor.apply();
                        stop();
                  }
            }.start();
      }

      /**
       * Starts polling at once. ProgressRunnable keeps re-posting itself only while the player is
       * playing.
       */
      public void scheduleProgressUpdates() {
            progressHandler.post(progressRunnable);
      }

      /**
       * Returns 0 when no player exists, for example after onDestroy has released it.
       */
      public int getAudioSessionId() {
            if (mediaPlayer != null) {
                  return mediaPlayer.getAudioSessionId();
            } else {
                  return 0;
            }
      }

      /**
       * Bound clients in the same process call getService() to reach this instance and its public
       * fields directly.
       */
      public class LocalBinder extends Binder {
            public PlaybackService getService() {
                  return PlaybackService.this;
            }
      }

      /**
       * Posts the current notification and puts the service in the foreground, the same call that
       * play() and pause() make.
       */
      public void showForegroundNotification() {
            startForeground(NOTIFICATION_ID, NotificationHelper.createNotification(this, mediaSession));
      }

      /**
       * Handles messages sent to the static playerHandler: 7 seeks, 8 stops progress polling, 9
       * reports the current progress and 10 sets looping from a Boolean in obj. Other codes are
       * ignored.
       */
      class PlayerHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                  switch (msg.what) {
                        case 7:
                              // Seeks to the position that MediaUtils.percentOfDurationMs computes
                              // from arg1 and the duration. Clearing needsReload keeps play() on its
                              // resume path afterwards.
                              mediaPlayer.seekTo(MediaUtils.percentOfDurationMs(msg.arg1, mediaPlayer.getDuration()));
                              PlayerState.needsReload = false;
                              if (!PlayerState.paused) {
                                    scheduleProgressUpdates();
                              }
                              // The new position is sent even while paused, so the activity's
                              // display follows the seek.
                              long[] progressInfo = new long[2];
                              progressInfo[0] = mediaPlayer.getCurrentPosition();
                              progressInfo[1] = mediaPlayer.getDuration();
                              if (MainActivity.mainHandler != null) {
                                    MainActivity.mainHandler.sendMessage(MainActivity.mainHandler.obtainMessage(MSG_PROGRESS, progressInfo));
                              }
                              break;
                        case 8:
                              progressHandler.removeCallbacks(progressRunnable);
                              break;
                        // Answers a progress request. After a failed load the pair stays 0, 0
                        // instead of querying the unprepared player.
                        case 9:
                              if (mediaPlayer != null) {
                                    long[] progressInfoSeek = new long[2];
                                    if (!playbackError) {
                                          progressInfoSeek[0] = mediaPlayer.getCurrentPosition();
                                          progressInfoSeek[1] = mediaPlayer.getDuration();
                                    }
                                    if (MainActivity.mainHandler != null) {
                                          MainActivity.mainHandler.sendMessage(MainActivity.mainHandler.obtainMessage(MSG_PROGRESS, progressInfoSeek));
                                    }
                              }
                              break;
                        case 10:
                              // obj must be a Boolean; the cast unboxes it, so a null obj throws.
                              mediaPlayer.setLooping((boolean) msg.obj);
                              break;
                        default:
                              break;
                  }
            }
      }

      /**
       * Maps media-session transport callbacks onto the service's own playback methods. Headset
       * clicks are counted and acted on later by handleClicks.
       */
      class MediaSessionCallback extends MediaSessionCompat.Callback {
            @Override
            public void onPlay() {
                  play();
            }

            @Override
            public void onPause() {
                  pause();
            }

            @Override
            public void onSkipToNext() {
                  playNextSong();
            }

            @Override
            public void onSkipToPrevious() {
                  playPreviousSong();
            }

            @Override
            public void onStop() {
                  stop();
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                  // The KeyEvent travels in the intent's EXTRA_KEY_EVENT extra; without one the
                  // event is left unhandled.
                  KeyEvent event = (KeyEvent) mediaButtonEvent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                  if (event == null) return false;

                  int action = event.getAction();
                  // A new Handler on the current thread's looper runs the delayed click handling.
                  Handler handler = new Handler();
                  int keyCode = event.getKeyCode();

                  // Only a headset-hook key-down is counted. Key-up events and every other key
                  // fall through to return false.
                  if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK && action == KeyEvent.ACTION_DOWN) {
                        incrementClickCount();
                        mediaClickCount++;
                        DelayedClickRunnable task = new DelayedClickRunnable(this);
                        // Only the first click of a burst schedules handleClicks, 500 ms later;
                        // later clicks just raise mediaClickCount. Example: two presses within 500
                        // ms give mediaClickCount 2, so the next song plays.
                        if (pendingClickCount == 1) {
                              AppLog.debug("MediaSessionCompat","getKeyCode: "+event.getKeyCode());
                              handler.postDelayed(task, 500);
                        }
                  }
                  return false;
            }

            // One click toggles play/pause, two or more skip to the next song
            public void handleClicks() {
                  if (mediaClickCount == 1) {
                        // While paused, a single click starts or resumes playback, and otherwise
                        // pauses.
                        if (PlayerState.paused) {
                              play();
                        } else {
                              pause();
                        }
                  }
                  if (mediaClickCount >= 2) {
                        playNextSong();
                  }
                  // Resetting both counters ends the burst, so the next press schedules a new
                  // check.
                  pendingClickCount = 0;
                  mediaClickCount = 0;
            }
      }
}
