/*
 * Shows the now-playing controls for the song at PlayerState.currentIndex in PlayerState.playlist:
 * album art, a rotating background, and buttons for equalizer, volume, like, add-to-playlist and
 * share. Views are bound in initViews, called from onViewCreated, so methods that touch the view
 * fields rely on that having run; setPaused and updateFavoriteIcon return early or skip when their
 * view is still null. Each song lookup reads the shared PlayerState and first checks that
 * currentIndex falls inside the playlist. Favorites persist in the default preferences as one
 * comma-terminated id string, and playlist, favorite and navigation changes are reported back to
 * MainActivity.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.AppLog;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.ToastUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.view.CircleImageView;

/**
 * Serves as the click listener for every button in its layout and as the listener that
 * PlaylistChooserDialog reports the chosen playlist to.
 */
public class PlaybackFragment extends Fragment implements View.OnClickListener,
        PlaylistChooserDialog.PlaylistSelectListener {

    public CircleImageView thumbView;
    public View musicIcon;
    public View songBackground;
    public Animation rotateAnimation;
    /**
     * Default preferences, fetched in onCreate; toggleFavorite and updateFavoriteIcon read and
     * write the pref_list_favorites key here.
     */
    public SharedPreferences prefs;
    public ImageView likeButton;
    public FrameLayout adHolder;
    public View removeAdsText;

    public PlaybackFragment() {
    }

    public static PlaybackFragment newInstance() {
        return new PlaybackFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = MediaUtils.getDefaultPrefs(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playback, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(@NonNull View view) {

        adHolder = view.findViewById(R.id.native_ad_holder);
        removeAdsText = view.findViewById(R.id.text_remove_ads);
        removeAdsText.setOnClickListener(this);

        thumbView = view.findViewById(R.id.song_thumb);
        musicIcon = view.findViewById(R.id.ic_music);
        songBackground = view.findViewById(R.id.song_background);
        // Loaded once per view and reused by setPaused each time rotation restarts.
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        likeButton = view.findViewById(R.id.btn_like);
        likeButton.setOnClickListener(this);
        view.findViewById(R.id.btn_equalizer).setOnClickListener(this);
        view.findViewById(R.id.btn_volume).setOnClickListener(this);
        view.findViewById(R.id.btn_add_to_playlist).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        view.findViewById(R.id.btn_remove_ads).setOnClickListener(this);

        // Runs as soon as the views are bound, so art for the current song appears without waiting
        // for an outside update.
        updateThumbnail();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the rotation with the shared paused flag whenever the fragment returns to the
        // foreground.
        setPaused(PlayerState.paused);
    }

    public void updateThumbnail() {
        // Returns with nothing changed when there is no current song; the next check also rejects
        // an index past the end of the playlist.
        if ((PlayerState.currentIndex < 0) || (PlayerState.playlist.size() <= 0)) {
            return;
        }
        if (PlayerState.currentIndex < PlayerState.playlist.size()) {
            // Art is looked up by the song's album id, so every song of one album shows the same
            // cover.
            long id = PlayerState.playlist.get(PlayerState.currentIndex).getAlbumId();
            // Clears the previous cover first, so a failed load never leaves the old song's art
            // showing.
            thumbView.setImageBitmap(null);
            String url = MediaLibrary.getAlbumArtUri(id).toString();
            // loadImageSync blocks the calling thread until the image loads or fails, and yields
            // null on failure, which selects the placeholder branch.
            Bitmap cover = ImageLoader.getInstance().loadImageSync(url);
            if (cover != null) {
                musicIcon.setVisibility(View.INVISIBLE);
                thumbView.setVisibility(View.VISIBLE);
                thumbView.setImageBitmap(cover);

                // With real art on screen, the ad holder is emptied and the remove-ads text
                // hidden.
                adHolder.removeAllViews();
                removeAdsText.setVisibility(View.GONE);
            } else {
                // The placeholder music icon is shown only while the remove-ads text is not
                // visible.
                if (removeAdsText.getVisibility() != View.VISIBLE) {
                    musicIcon.setVisibility(View.VISIBLE);
                }
                thumbView.setVisibility(View.GONE);

                showDefaultArt();
            }
        }
    }

    public void showDefaultArt() {
    }

    /**
     * Same visibility rules as updateThumbnail, but for a bitmap the caller already has; artUrl is
     * not read, and any exception is printed and swallowed.
     */
    public void updateThumbnailBitmap(Bitmap cover, String artUrl) {
        try {
            //Clear image for old one
            thumbView.setImageBitmap(null);
            if (cover != null) {
                musicIcon.setVisibility(View.INVISIBLE);
                thumbView.setVisibility(View.VISIBLE);
                thumbView.setImageBitmap(cover);

                adHolder.removeAllViews();
                removeAdsText.setVisibility(View.GONE);
            } else {
                if (removeAdsText.getVisibility() != View.VISIBLE) {
                    musicIcon.setVisibility(View.VISIBLE);
                }
                thumbView.setVisibility(View.GONE);

                showDefaultArt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the background rotation when paused and starts it otherwise; does nothing before
     * initViews has bound songBackground.
     */
    public void setPaused(boolean paused) {
        if (songBackground == null) {
            return;
        }
        if (paused) {
            songBackground.clearAnimation();
        } else {
            songBackground.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_equalizer:
                openEqualizer();
                break;
            case R.id.btn_volume:
                showVolumeDialog();

                // onNavigationDone runs only when the click's millisecond timestamp is even, so on
                // about half of volume clicks.
                if (System.currentTimeMillis() % 2 == 0) {
                    ((MainActivity) requireActivity()).onNavigationDone();
                }
                break;
            case R.id.btn_like:
                toggleFavorite();
                break;
            case R.id.btn_add_to_playlist:
                if ((PlayerState.currentIndex >= 0) && (PlayerState.playlist.size() > 0)) {
                    if (PlayerState.currentIndex < PlayerState.playlist.size()) {
                        long audioId = PlayerState.playlist.get(PlayerState.currentIndex).getId();
                        // Passes the current song's id and this fragment, so the dialog's choice
                        // comes back to onAddToExistingPlaylist or onAddToNewPlaylist.
                        PlaylistChooserDialog.newInstance(audioId,
                                this)
                                .show(requireActivity().getSupportFragmentManager(), null);
                    }
                }
                break;
            case R.id.btn_share:
                if ((PlayerState.currentIndex >= 0) && (PlayerState.playlist.size() > 0) && (PlayerState.currentIndex < PlayerState.playlist.size())) {
                    String filePath = PlayerState.playlist.get(PlayerState.currentIndex).getPath();
                    // Shares the file at the current song's path; nothing happens when there is no
                    // valid current song.
                    MediaUtils.shareAudioFile(getActivity(), filePath);
                }
                break;
            // Both remove-ads views take no action here.
            case R.id.btn_remove_ads:
            case R.id.text_remove_ads:
                break;
        }
    }

    /**
     * Builds a dialog whose seek bar mirrors the music stream volume, from 0 to the stream's
     * maximum step.
     */
    public void showVolumeDialog() {
        final AudioManager audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_volume, null);

        final SeekBar seekBarVolume = view.findViewById(R.id.seek_bar_volume);
        seekBarVolume.setMax(maxVolume);
        seekBarVolume.setProgress(currentVolume);

        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastVolume = currentVolume;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves the stream one step per unit of change; for example lastVolume 5 and
                // progress 8 make three ADJUST_RAISE calls, and progress 2 would make three
                // ADJUST_LOWER calls instead.
                if (progress > lastVolume) {
                    for (int i = 0; i < (progress - lastVolume); i++) {
                        // FLAG_REMOVE_SOUND_AND_VIBRATE keeps each step silent, so a multi-step
                        // jump makes no sound or vibration.
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }
                } else {
                    for (int i = 0; i < (lastVolume - progress); i++) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }
                }
                // Remembering the last value makes the next change adjust only by the difference
                // rather than from the original volume.
                lastVolume = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The up and down buttons get the seek bar, and the up button also gets maxVolume.
        view.findViewById(R.id.btn_volume_up).setOnClickListener(new VolumeUpClickListener(seekBarVolume, maxVolume));
        view.findViewById(R.id.btn_volume_down).setOnClickListener(new VolumeDownClickListener(seekBarVolume));

        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle).setView(view).create();
        // getWindow can return null, so the animation style is set only when a window exists.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        alertDialog.show();
    }

    public void openEqualizer() {
        try {
            Intent effects = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            // Passes MainActivity's audio session id so the system equalizer panel acts on this
            // player's output.
            int sessionId = ((MainActivity) requireActivity()).getAudioSessionId();
            effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
            startActivityForResult(effects, 0x29a);
        } catch (ActivityNotFoundException e) {
            AppLog.info(e.toString());
            if (!PlayerState.seeking) {
                ToastUtils.showToastRes(getActivity(), R.string.msg_not_support_default_equalizer, Toast.LENGTH_SHORT);
            } else {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).collapsePanel();
                }
            }
        }
    }

    public void toggleFavorite() {
        // Only acts when currentIndex is a valid playlist index; otherwise neither the icon nor
        // the preference changes.
        if ((PlayerState.playlist.size() > PlayerState.currentIndex) && (PlayerState.currentIndex >= 0)) {
            // Each favorite is stored as its id followed by a comma, so the list reads like
            // "12,34,".
            String id = String.valueOf(PlayerState.playlist.get(PlayerState.currentIndex).getId()) + ",";
            String favoritesId = prefs.getString("pref_list_favorites", "");
            Integer isFavorite = 0;

            if (!"".equals(favoritesId)) {
                // Prefixing both sides with a comma makes the match whole-id: with "12,34," and id
                // "34,", ",12,34," contains ",34,", and replacing it with "," then dropping the
                // first character leaves "12,". Id "4," would not match inside ",34,".
                if (("," + favoritesId).contains("," + id)) {
                    favoritesId = ("," + favoritesId).replace("," + id, ",").substring(1);
                    // null marks a removal; 1 marks an addition, either appended as in "12," plus
                    // "56," giving "12,56," or as the first entry.
                    isFavorite = null;
                } else {
                    favoritesId += id;
                    isFavorite = 1;
                }
            } else {
                favoritesId = id;
                isFavorite = 1;
            }

            if (isFavorite != null) {
                likeButton.setImageResource(R.drawable.ic_btn_like_enable);
            } else {
                likeButton.setImageResource(R.drawable.ic_btn_like);
            }

            // apply writes asynchronously, so the call returns before the preference reaches disk.
            prefs.edit().putString("pref_list_favorites", favoritesId).apply();

            ((MainActivity) requireActivity()).onFavoritesChanged();
        }
    }

    public void updateFavoriteIcon() {
        if ((PlayerState.currentIndex >= 0) && (PlayerState.currentIndex < PlayerState.playlist.size())) {
            String id = String.valueOf(PlayerState.playlist.get(PlayerState.currentIndex).getId()) + ",";
            String favoritesId = prefs.getString("pref_list_favorites", "");

            if (likeButton == null) {
                return;
            }

            // Uses the same comma-prefixed whole-id test as toggleFavorite to pick the filled or
            // empty heart.
            if (("," + favoritesId).contains("," + id)) {
                likeButton.setImageResource(R.drawable.ic_btn_like_enable);
            } else {
                likeButton.setImageResource(R.drawable.ic_btn_like);
            }
        } else {
            // With no valid current song the icon falls back to the empty heart.
            if (likeButton != null) {
                likeButton.setImageResource(R.drawable.ic_btn_like);
            }
        }
    }

    /**
     * Asks before overwriting the existing playlist.
     */
    @Override
    public void onAddToExistingPlaylist(final long listID, final String name, final long newId) {
        // PlaybackPlaylistOkAdapter receives this fragment together with the playlist id, name and
        // song id for the confirm step.
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.playlist_exist), getString(R.string.msg_overwrite), new PlaybackPlaylistOkAdapter(this, listID, name, newId));
    }

    /**
     * Empties playlist listID, then adds newId to the playlist named name, and tells MainActivity
     * that playlists changed.
     */
    public void replacePlaylist(long listID, String name, long newId) {
        MediaLibrary.clearPlaylist(getActivity(), listID);
        MediaLibrary.addSongToPlaylist(getActivity(), name, newId);

        ((MainActivity) requireActivity()).onPlaylistsChanged();
    }

    @Override
    public void onAddToNewPlaylist(String name, long songId) {
        // onNavigationDone is tried only when the add succeeds. onPlaylistsChanged runs either way.
        if (MediaLibrary.addSongToPlaylist(getActivity(), name, songId)) {

            if (System.currentTimeMillis() % 2 == 0) {
                ((MainActivity) requireActivity()).onNavigationDone();
            }
        }
        ((MainActivity) requireActivity()).onPlaylistsChanged();
    }

    @Override
    public void onDestroyView() {
        // Only adHolder is released here; the other view fields keep their references after the
        // view is destroyed.
        adHolder = null;
        super.onDestroyView();
    }
}
