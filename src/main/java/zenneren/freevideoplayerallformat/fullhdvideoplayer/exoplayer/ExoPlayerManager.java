/*
 * Keeps one ExoPlayer per integer id in a single shared instance, so a screen that returns with
 * the same id gets its existing player back instead of a new one. preparePlayer creates a player
 * and binds it to a view the first time an id is seen; after that it only moves the position and
 * changes the play state. releasePlayer, removePlayer and releaseAll free players and drop their
 * entries. The static helpers build a progressive video source and a SubRip subtitle source, which
 * callers pass together into preparePlayer, where they are merged to play side by side.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;

public final class ExoPlayerManager {
    /**
     * Created on the first getInstance call, after which every caller shares this one map of
     * players.
     */
    public static ExoPlayerManager instance;

    /**
     * Maps a caller-chosen id to its player. An entry exists only from its first preparePlayer
     * call until a release or remove call for that id.
     */
    public HashMap<Integer, SimpleExoPlayer> players;

    public ExoPlayerManager() {
        players = new HashMap<>();
    }

    public static ExoPlayerManager getInstance() {
        if (instance == null) {
            instance = new ExoPlayerManager();
        }
        return instance;
    }

    public void releaseAll() {
        for (SimpleExoPlayer player : players.values()) {
            player.release();
        }
        players.clear();
    }

    /**
     * Releases the player and drops its entry, so the next preparePlayer for id builds a fresh
     * one. An unknown id does nothing.
     */
    public void releasePlayer(int id) {
        if (players.containsKey(id))
            players.remove(id).release();
    }

    /**
     * Returns false with no effect when no player exists for the id, so the caller can tell
     * whether the speed and pitch were applied.
     */
    public boolean setPlaybackParameters(int id, float speed, float pitch) {
        if (players.containsKey(id)) {
            players.get(id).setPlaybackParameters(new PlaybackParameters(speed, pitch));
            return true;
        } else return false;
    }

    /**
     * On the first call for an id, the player is bound to playerView and seeked, then prepared
     * with resetPosition false so the seek survives preparation. On later calls the sources and
     * playerView are ignored and only the position and play state change. For example,
     * resumeWindow 0 and resumePosition 42000 move the existing player to 42 s in the first
     * window.
     */
    public SimpleExoPlayer preparePlayer(int id, Context context, PlayerView playerView,
                                         int resumeWindow, boolean playWhenReady,
                                         long resumePosition, MediaSource... sources) {
        SimpleExoPlayer player = players.get(id);
        if (player == null) {
            player = createPlayer(context);
            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            player.seekTo(resumeWindow, resumePosition);
            player.prepare(new MergingMediaSource(sources), false, false);
            players.put(id, player);
            return player;
        } else {
            player.seekTo(resumeWindow, resumePosition);
            player.setPlayWhenReady(playWhenReady);
            return player;
        }
    }

    public SimpleExoPlayer createPlayer(Context context) {
        return new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context))
                .setTrackSelector(new DefaultTrackSelector(context))
                .setLoadControl(new DefaultLoadControl())
                .build();
    }

    /**
     * Each source helper builds its own data source factory with a new bandwidth meter. Here the
     * uri is read as a single progressive stream.
     */
    public static MediaSource createVideoSource(Context context, Uri uri) {
        return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, "kAppRD"),
                new DefaultBandwidthMeter())
        ).createMediaSource(uri);
    }

    /**
     * The subtitle is declared as English SubRip with its duration left unset, and preparePlayer
     * merges it with the video source.
     */
    public static MediaSource createSubtitleSource(Context context, Uri uri) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, "kAppRD"),
                new DefaultBandwidthMeter()
        );

        return new SingleSampleMediaSource.Factory(dataSourceFactory
        ).createMediaSource(
                uri,
                Format.createTextSampleFormat(null,
                        MimeTypes.APPLICATION_SUBRIP,
                        Format.NO_VALUE,
                        "en"),
                C.TIME_UNSET
        );
    }

    public void removePlayer(int id) {
        if (players.containsKey(id)) {
            SimpleExoPlayer player = players.remove(id);
            player.release();
        }
    }
}
