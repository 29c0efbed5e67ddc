/*
 * Drives the now-playing screen inside a sliding panel. It shows the current item's title, artist
 * and album art from the static PlayerState, and mirrors the play/pause, shuffle and repeat flags
 * onto two sets of controls: a compact bar and the expanded view. A three-page ViewPager hosts
 * visualizer, playback and music-list child fragments, which the getters find by the tags
 * FragmentPagerAdapter assigns. User actions reach the playback service through
 * PlaybackServiceLauncher or messages posted on PlaybackService.playerHandler, while shuffle and
 * repeat choices are saved to preferences and broadcast to the home-screen widget. The host calls
 * onPanelSlide, onPanelStateChanged and onPlaybackProgress; every UI method assumes initViews has
 * bound the views.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.util.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.viewpagerindicator.CirclePageIndicator;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.playback.PlaybackServiceLauncher;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.receiver.MusicWidgetProvider;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.service.PlaybackService;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.view.CircleImageView;

public class PlaySongFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Argument key read in onCreate; when true, initViews opens directly in the expanded layout
     * instead of hiding the full view.
     */
    public static final String PANEL_EXPANDED_KEY = "panelExpanded";
    /**
     * Page indices are also the suffixes of the child fragment tags, so they must match the switch
     * cases in PlaySongPagerAdapter.getItem and stay below PAGE_COUNT.
     */
    public static final int PAGE_VISUALIZER = 0;
    public static final int PAGE_COUNT = 3;
    public static final int PAGE_PLAYBACK = 1;
    public static final int PAGE_MUSIC_LIST = 2;

    public TextView songTitleView;
    public TextView songArtistView;
    public TextView playbackSongTitleView;
    public TextView playbackSongArtistView;
    public TextView currentDurationView;
    public TextView durationView;
    public ImageView playPauseButton;
    public ImageView playbackPlayPauseButton;
    public ImageView shuffleButton;
    public ImageView repeatButton;
    public CircleImageView playbackThumbnailView;
    public SeekBar durationSeekBar;
    public ProgressBar songProgressBar;
    /**
     * playbackControlsLayout is the compact bar and playSongLayout the full player; the panel
     * callbacks cross-fade them by alpha.
     */
    public View playbackControlsLayout, playSongLayout, songBackgroundView;

    /**
     * Loaded in initViews before the first updatePlayPauseButtons call, which starts or clears it
     * on songBackgroundView.
     */
    public Animation rotateAnimation;

    public SharedPreferences preferences;

    public boolean isPanelExpanded = false;
    /**
     * Total length from the last onPlaybackProgress call; it stays 0 until the first report, so
     * seek-bar conversions before then give position 0.
     */
    public long totalDuration = 0;

    /**
     * Creates the fragment without arguments, so isPanelExpanded keeps its false default.
     */
    public static PlaySongFragment newInstance() {
        return new PlaySongFragment();
    }

    public static PlaySongFragment newInstance(boolean panelExpanded) {
        Bundle args = new Bundle();
        args.putBoolean(PANEL_EXPANDED_KEY, panelExpanded);
        PlaySongFragment fragment = new PlaySongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isPanelExpanded = getArguments().getBoolean(PANEL_EXPANDED_KEY);
        }
        // Preferences are loaded here, so they are ready before any shuffle or repeat toggle
        // writes to them.
        preferences = MediaUtils.getDefaultPrefs(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play_song, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View rootView) {
        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // The child fragment manager owns the pages, which is why the getters below search
        // getChildFragmentManager rather than the activity's manager.
        viewPager.setAdapter(new PlaySongPagerAdapter(getChildFragmentManager()));

        final CirclePageIndicator titleIndicator = (CirclePageIndicator)
                rootView.findViewById(R.id.circle_page_indicator);
        titleIndicator.setViewPager(viewPager);
        // Opens on the middle playback page; the visualizer sits to its left and the list to its
        // right.
        viewPager.setCurrentItem(PAGE_PLAYBACK);

        playPauseButton = (ImageView) rootView.findViewById(R.id.iv_play_pause);
        playbackPlayPauseButton = (ImageView) rootView.findViewById(R.id.iv_play_pause_playback);
        songTitleView = (TextView) rootView.findViewById(R.id.song_title);
        playbackSongTitleView = (TextView) rootView.findViewById(R.id.playback_song_title);
        songArtistView = (TextView) rootView.findViewById(R.id.song_artist);
        playbackSongArtistView = (TextView) rootView.findViewById(R.id.playback_song_artist);
        playbackThumbnailView = (CircleImageView) rootView.findViewById(R.id.playback_song_thumbnail);
        playbackControlsLayout = rootView.findViewById(R.id.playback_controls_layout);
        playSongLayout = rootView.findViewById(R.id.play_song_layout);
        songBackgroundView = rootView.findViewById(R.id.song_background);
        songProgressBar = (ProgressBar) rootView.findViewById(R.id.song_progress_normal);
        shuffleButton = (ImageView) rootView.findViewById(R.id.iv_shuffle);
        repeatButton = (ImageView) rootView.findViewById(R.id.iv_repeat);
        durationSeekBar = (SeekBar) rootView.findViewById(R.id.seek_bar_duration);
        currentDurationView = (TextView) rootView.findViewById(R.id.text_current_duration);
        durationView = (TextView) rootView.findViewById(R.id.text_duration);

        // A TextView must be selected for marquee ellipsizing to scroll, so long titles can move
        // in the compact bar.
        playbackSongTitleView.setSelected(true);
        durationSeekBar.setOnSeekBarChangeListener(this);
        rootView.findViewById(R.id.btn_play_pause).setOnClickListener(this);
        rootView.findViewById(R.id.btn_play_pause_playback).setOnClickListener(this);
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_timer).setOnClickListener(this);
        rootView.findViewById(R.id.btn_next_song).setOnClickListener(this);
        rootView.findViewById(R.id.btn_pre_song).setOnClickListener(this);
        rootView.findViewById(R.id.btn_next_song_playback).setOnClickListener(this);
        rootView.findViewById(R.id.btn_pre_song_playback).setOnClickListener(this);
        rootView.findViewById(R.id.btn_shuffle).setOnClickListener(this);
        rootView.findViewById(R.id.btn_repeat).setOnClickListener(this);
        rootView.findViewById(R.id.ll_playback_control).setOnClickListener(this);

        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate1);

        // Runs after the views and rotateAnimation are bound, since it writes to both.
        updateSongDisplay();

        // In the collapsed case only alpha hides the full layout; onPanelSlide later fades it back
        // in.
        if (isPanelExpanded) {
            onPanelStateChanged(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else {
            playSongLayout.setAlpha(0);
        }

        refreshPlaybackPanel();
    }

    /**
     * Fills both title/artist pairs and the art from PlayerState. A negative currentIndex means
     * nothing is selected yet: with a three-item playlist and index -1, the index becomes 0,
     * currentSongId takes item 0's id, and the service is started with action_init_player. An
     * empty playlist, or an index at or past the end, skips every UI update, but the music list
     * still refreshes.
     */
    public void updateSongDisplay() {
        if (!PlayerState.playlist.isEmpty() && PlayerState.currentIndex < PlayerState.playlist.size()) {
            if (PlayerState.currentIndex < 0) {
                PlayerState.currentIndex = 0;
                PlayerState.currentSongId = PlayerState.playlist.get(0).getId();
                Intent intent = new Intent(getActivity(), PlaybackService.class);
                intent.setAction("action_init_player");
                requireActivity().startService(intent);
            }
            VideoItem currentVideo = PlayerState.playlist.get(PlayerState.currentIndex);
            songTitleView.setText(currentVideo.getTitle());
            playbackSongTitleView.setText(currentVideo.getTitle());
            songArtistView.setText(currentVideo.getArtist());
            playbackSongArtistView.setText(currentVideo.getArtist());

            PlaybackFragment playbackFragment = getPlaybackFragment();
            // loadImageSync returns only after the art is decoded; a null result hides the
            // thumbnail with GONE instead of showing a stale image.
            Bitmap bitmap = ImageLoader.getInstance().
                    loadImageSync(MediaLibrary.getAlbumArtUri(currentVideo.getAlbumId()).toString());
            if (bitmap != null) {
                playbackThumbnailView.setVisibility(View.VISIBLE);
                playbackThumbnailView.setImageBitmap(bitmap);
            } else {
                playbackThumbnailView.setVisibility(View.GONE);
            }
            if (playbackFragment != null) {
                // The bitmap is passed even when null, together with the title, and only when the
                // playback page already exists.
                playbackFragment.updateThumbnailBitmap(bitmap, currentVideo.getTitle());
            }
            updatePlayPauseButtons();
            refreshPlaybackPanel();
            updateShuffleButton();
        }
        MusicListFragment musicListFragment = getMusicListFragment();
        if (musicListFragment != null) {
            musicListFragment.refreshAll();
        }
    }


    /**
     * Same steps as updateSongDisplay except the final list call is refreshCurrent instead of
     * refreshAll, so a change to one body needs the same change in the other.
     */
    public void updateSongDisplayAndSync() {
        if (!PlayerState.playlist.isEmpty() && PlayerState.currentIndex < PlayerState.playlist.size()) {
            if (PlayerState.currentIndex < 0) {
                PlayerState.currentIndex = 0;
                PlayerState.currentSongId = PlayerState.playlist.get(0).getId();
                Intent intent = new Intent(getActivity(), PlaybackService.class);
                intent.setAction("action_init_player");
                requireActivity().startService(intent);
            }
            VideoItem currentVideo = PlayerState.playlist.get(PlayerState.currentIndex);
            songTitleView.setText(currentVideo.getTitle());
            playbackSongTitleView.setText(currentVideo.getTitle());
            songArtistView.setText(currentVideo.getArtist());
            playbackSongArtistView.setText(currentVideo.getArtist());

            PlaybackFragment playbackFragment = getPlaybackFragment();
            Bitmap bitmap = ImageLoader.getInstance().
                    loadImageSync(MediaLibrary.getAlbumArtUri(currentVideo.getAlbumId()).toString());
            if (bitmap != null) {
                playbackThumbnailView.setVisibility(View.VISIBLE);
                playbackThumbnailView.setImageBitmap(bitmap);
            } else {
                playbackThumbnailView.setVisibility(View.GONE);
            }
            if (playbackFragment != null) {
                playbackFragment.updateThumbnailBitmap(bitmap, currentVideo.getTitle());
            }
            updatePlayPauseButtons();
            refreshPlaybackPanel();
            updateShuffleButton();
        }
        MusicListFragment musicListFragment = getMusicListFragment();
        if (musicListFragment != null) {
            musicListFragment.refreshCurrent();
        }
    }

    /**
     * Only refreshes the favourite icon on the playback page and does nothing while that page has
     * not been created.
     */
    public void refreshPlaybackPanel() {
        PlaybackFragment playbackFragment = getPlaybackFragment();
        if (playbackFragment != null) {
            playbackFragment.updateFavoriteIcon();
        }
    }

    /**
     * Entry point for play, pause and mode changes: the list highlights the playing row, then all
     * three control icons are re-read from PlayerState.
     */
    public void onPlaybackStateChanged() {
        MusicListFragment musicListFragment = getMusicListFragment();
        if (musicListFragment != null) {
            musicListFragment.highlightPlaying();
        }
        updatePlayPauseButtons();
        updateShuffleButton();
        updateRepeatButton();
    }

    /**
     * Both play/pause icons always change together. The background rotation runs only while
     * PlayerState.paused is false and is cleared otherwise, and the playback page receives the
     * same flag.
     */
    public void updatePlayPauseButtons() {
        if (PlayerState.paused) {
            playPauseButton.setImageResource(R.drawable.ic_pause);
            playbackPlayPauseButton.setImageResource(R.drawable.ic_pause);
            songBackgroundView.clearAnimation();
        } else {
            playPauseButton.setImageResource(R.drawable.ic_play);
            playbackPlayPauseButton.setImageResource(R.drawable.ic_play);
            songBackgroundView.startAnimation(rotateAnimation);
        }
        PlaybackFragment playbackFragment = getPlaybackFragment();
        if (playbackFragment != null) {
            playbackFragment.setPaused(PlayerState.paused);
        }
    }


    // Public getters for child fragments
    public VisualizerFragment getVisualizerFragment() {
        // getChildFragmentManager throws when the fragment is not attached, so a detached fragment
        // answers null first.
        if (!isAdded())
            return null;
        Log.d("FRAG","aa");
        // For page 0 the tag is "android:switcher:" + the view_pager id + ":0", the same name the
        // adapter gave the page on creation.
        Fragment fragment = getChildFragmentManager().
                findFragmentByTag(makeFragmentName(R.id.view_pager, PAGE_VISUALIZER));
        if (fragment instanceof VisualizerFragment) {
            return (VisualizerFragment) fragment;
        }
        Log.d("FRAG","aa");
        return null;
    }

    public PlaybackFragment getPlaybackFragment() {
        if (!isAdded()) {
            return null;
        }
        Fragment fragment = getChildFragmentManager().
                findFragmentByTag(makeFragmentName(R.id.view_pager, PAGE_PLAYBACK));
        // instanceof is false for null, so a page not yet created also yields null; callers must
        // check.
        return fragment instanceof PlaybackFragment ? (PlaybackFragment) fragment : null;
    }

    public MusicListFragment getMusicListFragment() {
        if (!isAdded())
            return null;
        Fragment fragment = getChildFragmentManager().
                findFragmentByTag(makeFragmentName(R.id.view_pager, PAGE_MUSIC_LIST));
        return fragment instanceof MusicListFragment ? (MusicListFragment) fragment : null;
    }

    // Tag under which FragmentPagerAdapter stores its page fragments
    private static String makeFragmentName(int viewId, int index) {
        // The format matches FragmentPagerAdapter because its default item id equals the position;
        // overriding getItemId would break every lookup.
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Only the two resting states change anything; other states such as dragging leave the alphas
     * as onPanelSlide last set them.
     */
    public void onPanelStateChanged(SlidingUpPanelLayout.PanelState newState) {
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            playbackControlsLayout.setAlpha(0);
            // GONE as well as alpha 0 keeps the invisible compact bar from taking touches while
            // the full view is shown.
            playbackControlsLayout.setVisibility(View.GONE);
            playSongLayout.setAlpha(1);
        } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            playbackControlsLayout.setAlpha(1);
            playSongLayout.setAlpha(0);
        }
    }

    /**
     * Cross-fades the two layouts linearly: an offset of 0.25 gives the compact bar alpha 0.75 and
     * the full view alpha 0.25.
     */
    public void onPanelSlide(float slideOffset) {
        if (playbackControlsLayout.getVisibility() == View.GONE) {
            playbackControlsLayout.setVisibility(View.VISIBLE);
        }
        playbackControlsLayout.setAlpha(1 - slideOffset);
        playSongLayout.setAlpha(slideOffset);
    }

    @Override
    public void onClick(View v) {
        // Paired ids share one case, so the compact bar and the full view trigger the same action.
        switch (v.getId()) {
            case R.id.btn_play_pause:
            case R.id.btn_play_pause_playback:
                // The choice reads PlayerState.paused as it is now; the icons change only when
                // onPlaybackStateChanged is called afterwards.
                if (PlayerState.paused) {
                    PlaybackServiceLauncher.play(getActivity());
                } else {
                    PlaybackServiceLauncher.pause(getActivity());
                }
                break;
            case R.id.btn_back:
                ((MainActivity) requireActivity()).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                // onNavigationDone runs only when the current millisecond timestamp is a multiple
                // of 5, so roughly one press in five reaches it.
                if (System.currentTimeMillis() % 5 == 0) {
                    ((MainActivity) requireActivity()).onNavigationDone();
                }
                break;
            case R.id.btn_next_song:
            case R.id.btn_next_song_playback:
                PlaybackServiceLauncher.next(getActivity());
                break;
            case R.id.btn_pre_song:
            case R.id.btn_pre_song_playback:
                PlaybackServiceLauncher.previous(getActivity());
                break;
            case R.id.btn_repeat:
                toggleRepeat();
                break;
            case R.id.btn_shuffle:
                toggleShuffle();
                break;
            case R.id.btn_timer:
                DialogUtils.showTimerDialog(getActivity());
                // Same pattern as the back button, with a divisor of 2, so about every other press
                // reaches onNavigationDone.
                if (System.currentTimeMillis() % 2 == 0) {
                    ((MainActivity) requireActivity()).onNavigationDone();
                }
                break;
            case R.id.ll_playback_control:
                // Tapping the compact bar expands the panel only when the host is MainActivity and
                // there is something to play.
                if (getActivity() instanceof MainActivity && !PlayerState.playlist.isEmpty()) {
                    ((MainActivity) getActivity()).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
                break;
        }
    }

    public void toggleRepeat() {
        // The repeat flags cycle through three states: neither set, then only repeatAllEnabled,
        // then both, then back to neither. updateRepeatButton picks icons with the same mapping,
        // so both methods must change together.
        if (!PlayerState.repeatAllEnabled) {
            PlayerState.repeatAllEnabled = true;
            repeatButton.setImageResource(R.drawable.ic_repeat_all);
        } else if (PlayerState.repeatOneEnabled) {
            PlayerState.repeatAllEnabled = false;
            PlayerState.repeatOneEnabled = false;
            repeatButton.setImageResource(R.drawable.ic_non_repeat);
            // Message 10 goes to the service only when entering or leaving the state with both
            // flags set. The step that sets only repeatAllEnabled sends no message.
            PlaybackService.playerHandler.sendMessage(PlaybackService.playerHandler.obtainMessage(10, false));
        } else {
            PlayerState.repeatAllEnabled = true;
            PlayerState.repeatOneEnabled = true;
            repeatButton.setImageResource(R.drawable.ic_repeat_one);
            PlaybackService.playerHandler.sendMessage(PlaybackService.playerHandler.obtainMessage(10, true));
        }

        // Both flags are saved after every step of the cycle under pref_repeat_one and
        // pref_repeat_all; apply writes in the background.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_repeat_one", PlayerState.repeatOneEnabled);
        editor.putBoolean("pref_repeat_all", PlayerState.repeatAllEnabled);
        editor.apply();

        sendWidgetUpdate();
    }

    /**
     * Flips shuffle, saves it, rebuilds PlayerState's shuffle order so next and previous follow
     * the new mode, then updates the icon and the widget.
     */
    public void toggleShuffle() {
        PlayerState.shuffleEnabled = !PlayerState.shuffleEnabled;
        preferences.edit().putBoolean("pref_shuffle", PlayerState.shuffleEnabled).apply();
        PlayerState.rebuildShuffleOrder();
        updateShuffleButton();
        sendWidgetUpdate();
    }

    public void updateShuffleButton() {
        if (PlayerState.shuffleEnabled) {
            shuffleButton.setImageResource(R.drawable.ic_shuffle);
        } else {
            shuffleButton.setImageResource(R.drawable.ic_non_shuffle);
        }
    }

    public void updateRepeatButton() {
        // Both flags must be tested first, since repeatAllEnabled is also true in the repeat-one
        // state and would otherwise pick the repeat-all icon.
        if (PlayerState.repeatOneEnabled && PlayerState.repeatAllEnabled) {
            repeatButton.setImageResource(R.drawable.ic_repeat_one);
        } else if (PlayerState.repeatAllEnabled) {
            repeatButton.setImageResource(R.drawable.ic_repeat_all);
        } else {
            repeatButton.setImageResource(R.drawable.ic_non_repeat);
        }
    }

    /**
     * Broadcasts ACTION_APPWIDGET_UPDATE to MusicWidgetProvider with every widget id it has; with
     * no widgets the array is empty. Skipped when getContext is null because the fragment is
     * detached.
     */
    public void sendWidgetUpdate() {
        if (getContext() != null) {
            int[] widgetIds = AppWidgetManager.getInstance(getContext()).
                    getAppWidgetIds(new ComponentName(getContext(), MusicWidgetProvider.class));
            Intent updateIntent = new Intent(getContext(), MusicWidgetProvider.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            this.requireActivity().sendBroadcast(updateIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the static flags on each resume so the icons match PlayerState when the screen
        // returns.
        updateShuffleButton();
        updateRepeatButton();
        // The visualizer starts only if its page has already been created by the pager.
        VisualizerFragment visualizerFragment = getVisualizerFragment();
        if (visualizerFragment != null) {
            visualizerFragment.startVisualizer();
        }
    }

    /**
     * progressInfo[0] is the current position and progressInfo[1] the total; both are formatted as
     * text, and the total is kept for seek-bar conversions. One percentage drives both the seek
     * bar and the compact progress bar.
     */
    public void onPlaybackProgress(long[] progressInfo) {
        totalDuration = progressInfo[1];
        currentDurationView.setText(MediaUtils.formatDuration(progressInfo[0]));
        durationView.setText(MediaUtils.formatDuration(progressInfo[1]));
        int progressPercent = MediaUtils.getProgressPercent(
                progressInfo[0], totalDuration);
        durationSeekBar.setProgress(progressPercent);
        songProgressBar.setProgress(progressPercent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Converts the bar's progress back into a position with the stored total. It also fires
        // after the programmatic setProgress in onPlaybackProgress, so the label is rewritten from
        // the bar's value there too.
        long position = MediaUtils.percentOfDurationMs(seekBar.getProgress(), (int) totalDuration);
        currentDurationView.setText(MediaUtils.formatDuration(position));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Message 8 carries the bar's progress as arg1 when a drag starts, and is posted only
        // while the service runs without a playback error.
        if (!PlaybackService.playbackError && PlaybackService.serviceRunning) {
            PlaybackService.playerHandler.sendMessage(PlaybackService.playerHandler.
                    obtainMessage(8, durationSeekBar.getProgress(), 0));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!PlaybackService.playbackError) {
            if (PlaybackService.serviceRunning) {
                // Message 7 carries the final progress as arg1 on release; the label is still
                // updated when the service is not running.
                PlaybackService.playerHandler.sendMessage(PlaybackService.playerHandler.
                        obtainMessage(7, durationSeekBar.getProgress(), 0));
            }
            long position = MediaUtils.percentOfDurationMs(durationSeekBar.getProgress(), (int) totalDuration);
            currentDurationView.setText(MediaUtils.formatDuration(position));
        }
    }

    /**
     * FragmentPagerAdapter keeps created pages in the child manager under the makeFragmentName
     * tags, which is how the getters find them later.
     */
    public class PlaySongPagerAdapter extends FragmentPagerAdapter {
        public PlaySongPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.d("ITEMPERM", position + "");
            switch (position) {
                case PAGE_VISUALIZER:
                    return new VisualizerFragment();
                case PAGE_PLAYBACK:
                    return PlaybackFragment.newInstance();
                case PAGE_MUSIC_LIST:
                    return MusicListFragment.newInstance();
            }
            // Positions outside 0 to 2 return null; getCount keeps the pager from asking for them.
            return null;
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem, or the pager would request a page that
            // returns null.
            return PAGE_COUNT;
        }
    }
}
