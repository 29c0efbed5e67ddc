/*
 * Shows one list of songs picked by a list type and an id (all songs, album, artist, playlist,
 * favorites, history or a folder), loads it off the main thread with LoadSongsTask, and lets the
 * user play, queue, rename, delete, share, cut, sort or set a song as ringtone. Playback state
 * lives in static PlayerState fields shared with the rest of the app: playlist, shuffleOrder,
 * currentIndex, currentSongId and the source list. Queue edits here change playlist indexes and
 * shuffleOrder values together. Per-song actions start in showSongActions, which stores
 * selectedPosition before SongActionDialog calls the callbacks that read it. The sort choice, the
 * shuffle flag, the history and the last selected list are kept in the default SharedPreferences.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.ringdroid.RingdroidEditActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter.SongAdapter;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.playback.PlaybackServiceLauncher;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.ToastUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.AppLog;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.view.ProgressDialogUtils;

/**
 * Implements the toolbar menu listener and the callbacks of PlaylistChooserDialog and
 * SongActionDialog, so those dialogs report straight back to this fragment.
 */
public class SongListFragment extends Fragment implements Toolbar.OnMenuItemClickListener,
        PlaylistChooserDialog.PlaylistSelectListener, SongActionDialog.SongActionListener {
    public static final String PATH_SEPARATOR = "/";
    public static final String MNT_NAME = "mnt";
    public static final String MNT_PATH = PATH_SEPARATOR + MNT_NAME;
    /**
     * Prefixes for the media query selection; LoadSongsTask appends songListId, so an id of 42
     * gives "album_id = 42".
     */
    public static final String albumSelection = "album_id = ";
    public static final String artistSelection = "artist_id = ";
    public static final String MUSIC_LIST_KEY = "music_list";
    /**
     * These are the values stored under pref_sort_by and pref_sort_order; SORT_BY_TITLE and
     * SORT_ASC are both 0, the defaults used when nothing is saved.
     */
    public static final int SORT_BY_TITLE = 0;
    public static final int SORT_BY_DATE = 1;
    public static final int SORT_ASC = 0;
    public static final int SORT_DESC = 1;
    public static final int SORT_BY_ARTIST = 2;
    /**
     * Set only by newInstanceWithFolder; it is used for folder lists (type 8) and is copied into
     * PlayerState.currentPath when a song starts.
     */
    public String folderPath = null;
    public RecyclerView recyclerView;

    /**
     * Backing list for songAdapter; each change to it below is followed by a notify call on the
     * adapter.
     */
    public List<VideoItem> songs;
    public SongAdapter songAdapter;
    /**
     * Album, artist or playlist id, depending on musicListType; it is copied into
     * PlayerState.songListId so playSong can tell whether the player already holds this list.
     */
    public long songListId;
    public View emptyView, loadingView;
    public String title;
    /**
     * Chooses the query in LoadSongsTask: 1 favorites, 2 history, 3 playlist, 4 artist, 5 album, 8
     * folder, and any other value all songs.
     */
    public int musicListType = 0;
    public MainActivity mainActivity = null;
    /**
     * Set by LoadSongsTask to the type actually loaded (7 for the all-songs default) and copied
     * into PlayerState.songListType when a song plays.
     */
    public int sourceType = 0;
    /**
     * Index in songs of the row whose action dialog was opened last; the SongActionListener
     * callbacks look up their song through it.
     */
    public int selectedPosition = 0;
    public SharedPreferences prefs;

    public static SongListFragment newInstance(int type, String title, long id) {
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putInt(MUSIC_LIST_KEY, type);
        args.putString("title", title);
        args.putLong("song_list_id", id);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * folderPath is set directly on the field and not in the arguments Bundle, unlike type, title
     * and id.
     */
    public static SongListFragment newInstanceWithFolder(int type, String title, long id, String folderPath) {
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putInt(MUSIC_LIST_KEY, type);
        args.putString("title", title);
        args.putLong("song_list_id", id);
        fragment.folderPath = folderPath;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mainActivity stays null under any other host activity; some methods below null-check it
        // before use.
        if (getActivity() instanceof MainActivity) mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            songListId = getArguments().getLong("song_list_id");
            musicListType = getArguments().getInt(MUSIC_LIST_KEY);
        }
        prefs = MediaUtils.getDefaultPrefs(getActivity());
        // Copies the saved shuffle flag into the global player state each time this fragment is
        // created.
        PlayerState.shuffleEnabled = prefs.getBoolean("pref_shuffle", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_musics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public String getTitle() {
        return title;
    }

    public void loadSongs() {
        // Uses the thread pool executor instead of the default serial one, so the load does not
        // queue behind other AsyncTasks.
        new LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void replaceSong(final VideoItem song) {
        // Matches by id, not equals, so a fresh VideoItem with updated fields replaces the old
        // one; only the first match changes and only that row is rebound.
        for (int i = 0; i < songs.size(); i++) {
            if (song.getId() == songs.get(i).getId()) {
                songs.set(i, song);
                songAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    public void removeSong(final VideoItem song) {
        // List.remove(Object) matches through VideoItem.equals, not through the id comparison used
        // in the rest of this class.
        songs.remove(song);
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike highlightPlayingSong(), this falls back to a full refresh when no listed song's id
     * equals PlayerState.currentSongId.
     */
    public void scrollToPlayingSong() {
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).getId() == PlayerState.currentSongId) {
                songAdapter.refreshPlayingState(i);
                return;
            }
        }
        songAdapter.notifyDataSetChanged();
    }

    public void highlightPlayingSong() {
        // Leaves the list untouched when no id matches.
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).getId() == PlayerState.currentSongId) {
                songAdapter.refreshPlayingState(i);
                return;
            }
        }
    }

    public void sortSongs() {
        // Loads the saved sort choice into VideoItem's static sortMode and sortOrder, then sorts
        // songs in place with VideoItem's natural ordering.
        SharedPreferences prefs = MediaUtils.getDefaultPrefs(getActivity());
        VideoItem.sortMode = prefs.getInt("pref_sort_by", SORT_BY_TITLE);
        VideoItem.sortOrder = prefs.getInt("pref_sort_order", SORT_ASC);
        Collections.sort(songs);
        songAdapter.notifyDataSetChanged();
    }

    public void initViews(View rootView) {
        emptyView = rootView.findViewById(R.id.text_no_item);
        recyclerView = rootView.findViewById(R.id.rv_list_songs);
        // songs is created here before the adapter gets it, so loadSongs has to run after this
        // point; both click listeners are helper objects built around this fragment.
        songs = new ArrayList<>();
        songAdapter = new SongAdapter(getContext(), songs, new SongSelectAdapter(this));
        songAdapter.setMoreClickListener(new SongClickAdapter(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(songAdapter);
        loadingView = rootView.findViewById(R.id.loading_layout);
        loadSongs();
    }

    /**
     * The song whose id equals PlayerState.currentSongId cannot be deleted. That is also why deleteSong
     * never removes the entry at currentIndex itself.
     */
    public void confirmDeleteSong(final VideoItem song) {
        if (PlayerState.currentSongId == song.getId()) {
            ToastUtils.showToastRes(getActivity(), R.string.msg_delete_playing_song, Toast.LENGTH_SHORT);
        } else {
            DialogUtils.showConfirmDialog(getActivity(),
                    getString(R.string.delete),
                    getString(R.string.msg_confirm_delete_song),
                    new SongDeleteOkAdapter(this, song)
            );
        }
    }

    /**
     * If the file at getPath() is already gone, the media store entry is still removed, but the
     * user sees the failure message.
     */
    public void deleteSong(final VideoItem song) {
        final File file = new File(song.getPath());
        if (!file.exists()) {
            MediaUtils.deleteTrackById(requireContext(), song.getId());
            ToastUtils.showToastRes(getActivity(), R.string.msg_delete_song_failed, Toast.LENGTH_LONG);
        } else if (file.delete()) {
            // tell the media scanner about the deleted file
            MediaUtils.deleteTrackById(requireContext(), song.getId());

            // remove the song from playlist
            for (int i = 0; i < PlayerState.playlist.size(); i++) {
                if (song.getId() == PlayerState.playlist.get(i).getId()) {
                    // The playlist is about to shrink by one, so its highest index, size - 1, is
                    // dropped from shuffleOrder. For example, with five entries and i = 2, the
                    // value 4 is removed, entry 2 is deleted, and a currentIndex of 3 becomes 2 so
                    // it still points at the same song.
                    PlayerState.shuffleOrder.remove((Integer) (PlayerState.playlist.size() - 1));
                    PlayerState.playlist.remove(i);
                    if (i < PlayerState.currentIndex) PlayerState.currentIndex--;
                    break;
                }
            }
            mainActivity.updatePanelSongDisplay();

            //remove delete song from list song
            songs.remove(song);
            songAdapter.notifyDataSetChanged();
            // Only the empty view is switched on here; the recycler keeps its visibility.
            if (songs.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }

            ToastUtils.showToastRes(requireContext(), R.string.msg_delete_song_success, Toast.LENGTH_LONG);

            // if this list is in Play list tab then update
            final Fragment f = mainActivity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
            // Updates the song count of a detail screen when that screen is the current content
            // fragment.
            if (f instanceof BaseDetailFragment) ((BaseDetailFragment) f).setSongCount(songs.size());
        } else {
            ToastUtils.showToastRes(getActivity(), R.string.msg_delete_song_failed, Toast.LENGTH_LONG);
        }
    }

    public void renameSong(final VideoItem song, final String newName) {
        final String old = song.getPath();
        // Splits at the last '.' and the last '/', so the path needs both. For example,
        // /sdcard/Music/a.mp3 renamed to b gives ext .mp3 and newPath /sdcard/Music/b.mp3, and the
        // title becomes b, without the extension.
        final String ext = old.substring(old.lastIndexOf("."));
        final String newPath = old.substring(0, old.lastIndexOf(PATH_SEPARATOR)) + PATH_SEPARATOR + newName + ext;
        final File src = new File(old);
        final File dst = new File(newPath);
        // If the target file already exists, a toast is shown and nothing is changed.
        if (dst.exists()) {
            ToastUtils.showToast(getContext(), getString(R.string.msg_file_name_exist), Toast.LENGTH_SHORT);
        } else if (src.renameTo(dst)) {
            // The in-memory song is updated as soon as the file move succeeds, even if the media
            // store update below fails. The row refreshed is selectedPosition, which is this
            // song's row when the rename comes from onRename.
            song.setTitle(newName);
            song.setPath(newPath);
            songAdapter.notifyItemChanged(selectedPosition);
            //write new metadata
            if (MediaUtils.updateTrackMetadata(getActivity(), song)) {
                //update playlist information
                for (int i = 0; i < PlayerState.playlist.size(); i++) {
                    if (song.getId() == PlayerState.playlist.get(i).getId()) {
                        PlayerState.playlist.set(i, song);
                        mainActivity.updatePanelSongDisplay();
                        break;
                    }
                }
                ToastUtils.showToastRes(getActivity(), R.string.msg_rename_success, Toast.LENGTH_LONG);
            } else {
                ToastUtils.showToastRes(getActivity(), R.string.msg_rename_failed, Toast.LENGTH_LONG);
            }
        } else {
            ToastUtils.showToastRes(getActivity(), R.string.msg_rename_failed, Toast.LENGTH_LONG);
        }
    }

    public void showRenameDialog(final VideoItem song) {
        DialogUtils.showRenameDialog(getActivity(), getString(R.string.rename), song.getTitle(), getString(R.string.msg_song_title_empty), new SongRenameOkAdapter(this, song));
    }

    public void showSongActions(int position) {
        // selectedPosition has to be set before the dialog appears, because its callbacks look the
        // song up through it.
        selectedPosition = position;
        SongActionDialog.newInstance(songs.get(position).getTitle(), false, this)
                .show(mainActivity.getSupportFragmentManager(), null);
    }

    public void shuffleAll() {
        if (songs.isEmpty()) {
            ToastUtils.showToast(getActivity(), getString(R.string.no_have_song), Toast.LENGTH_SHORT);
            return;
        }
        // Turns shuffle on both globally and in prefs, makes this whole list the queue and empties
        // shuffleOrder before playShuffle is called with songListId; the panel is expanded when
        // the host is MainActivity.
        PlayerState.shuffleEnabled = true;
        prefs.edit().putBoolean("pref_shuffle", true).apply();
        PlayerState.playlist.clear();
        PlayerState.playlist.addAll(songs);
        PlayerState.shuffleOrder.clear();
        PlaybackServiceLauncher.playShuffle(getActivity(), songListId);
        if (mainActivity != null) {
            mainActivity.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    /**
     * Replaces the global queue with this list and points it at the clicked position while a
     * progress dialog is shown; playback starts only in onPostExecute, on the main thread, after
     * the state is set.
     */
    public class PlaySongTask extends AsyncTask<Integer, Void, Void> {
        int position = 0;
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ProgressDialogUtils.create(getActivity(), "Prepare song...");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Integer... param) {
            // position is kept in a field because onPostExecute receives only the Void result;
            // AsyncTask makes doInBackground's writes visible to onPostExecute.
            position = param[0];
            PlayerState.playlist.clear();
            PlayerState.playlist.addAll(songs);
            PlayerState.songListId = songListId;
            PlayerState.currentPath = folderPath;
            PlayerState.paused = false;
            PlayerState.currentIndex = position;
            // PlayerState.currentSongId holds the id of the selected song. The id comparisons throughout
            // this class use it.
            PlayerState.currentSongId = songs.get(position).getId();
            PlayerState.songListType = sourceType;
            return null;
        }

        @Override
        public void onPostExecute(final Void unused) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            songAdapter.refreshPlayingState(position);
            PlaybackServiceLauncher.play(getActivity());
        }
    }

    public void playSong(final int position) {
        // The first play after MainActivity.isActive was set calls onNavigationDone once and then
        // clears the flag.
        if (MainActivity.isActive) {
            if (mainActivity != null) mainActivity.onNavigationDone();
            MainActivity.isActive = false;
        }

        // Out-of-range positions, including any click on an empty list, do nothing.
        if (position >= songs.size() || position < 0) return;

        // clicked item is the current song
        if (songs.get(position).getId() == PlayerState.currentSongId) {
            if (PlayerState.paused) {
                // The queue is rebuilt only when it came from another list (a different type or
                // id) or holds a single song. For example, resuming the current song from its
                // album list after it was queued from history replaces the history queue with the
                // album's songs.
                if (PlayerState.songListType != sourceType || songListId != PlayerState.songListId || PlayerState.playlist.size() == 1) {
                    PlayerState.playlist.clear();
                    PlayerState.playlist.addAll(songs);
                    PlayerState.songListId = songListId;
                    PlayerState.currentIndex = position;
                    PlayerState.currentSongId = songs.get(position).getId();
                    PlayerState.songListType = sourceType;
                    PlayerState.shuffleOrder.clear();
                    // shuffleOrder is rebuilt for the new queue, and then the current position is
                    // removed from it, leaving only the other indexes.
                    PlayerState.rebuildShuffleOrder();
                    PlayerState.shuffleOrder.remove((Integer) position);
                    mainActivity.updatePanelSongDisplay();
                    /* save media select state at Shared preferences */
                    PlayerState.songListId = songListId;
                    PlayerState.currentPath = folderPath;
                    PlayerState.songListType = sourceType;
                    SharedPreferences.Editor sharedPrefEditor = prefs.edit();
                    sharedPrefEditor.putLong("song_list_id", PlayerState.songListId);
                    sharedPrefEditor.putString("path_folder", PlayerState.currentPath);
                    sharedPrefEditor.putInt("song_pos", PlayerState.currentIndex);
                    sharedPrefEditor.putInt("song_type", PlayerState.songListType);
                    sharedPrefEditor.apply();
                }
                // Resumes whether or not the queue was rebuilt; if the current song is already
                // playing, the click does nothing.
                PlaybackServiceLauncher.play(getActivity());
            }
            return;
        }

        // Any other song goes through PlaySongTask, which rebuilds the queue from this list.
        new PlaySongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
    }

    public class LoadSongsTask extends AsyncTask<Void, Void, List<VideoItem>> {
        @Override
        public void onPreExecute() {
            // Hides the list and the empty view while loading; onPostExecute decides which one
            // shows again.
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        @Override
        public List<VideoItem> doInBackground(Void... args) {
            List<VideoItem> list;
            switch (musicListType) {
                // Although written first, default still catches only types not listed below; it
                // loads every song with a null selection.
                default:
                    sourceType = 7;
                    list = MediaLibrary.querySongs(getContext(), null);
                    break;
                case 5:
                    sourceType = 5;
                    list = MediaLibrary.querySongs(getContext(), albumSelection + songListId);
                    break;
                case 4:
                    sourceType = 4;
                    list = MediaLibrary.querySongs(getContext(), artistSelection + songListId);
                    break;
                case 3:
                    sourceType = 3;
                    list = MediaLibrary.getPlaylistSongs(getContext(), songListId);
                    break;
                case 1:
                    sourceType = 1;
                    list = MediaLibrary.getFavoriteSongs(getContext());
                    break;
                case 2:
                    sourceType = 2;
                    list = MediaLibrary.getHistorySongs(getContext());
                    break;
                case 8:
                    sourceType = 8;
                    list = MediaLibrary.getSongsInFolder(getContext(), folderPath);
                    break;
            }
            return list;
        }

        @Override
        public void onPostExecute(final List<VideoItem> songs) {
            loadingView.setVisibility(View.GONE);
            // On a null or empty result the recycler stays hidden from onPreExecute and only the
            // empty view shows.
            if (songs == null || songs.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                SongListFragment.this.songs.clear();
                SongListFragment.this.songs.addAll(songs);
                songAdapter.notifyDataSetChanged();
            }
        }
    }

//    *****************************menu****************************
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Delete here acts on history: the confirmation opens only when pref_list_history
            // holds something, and otherwise a no-history toast is shown.
            if (prefs.getString("pref_list_history", "").equals(""))
                ToastUtils.showToastRes(requireContext(), R.string.msg_no_history, Toast.LENGTH_SHORT);
            else
                confirmDeleteHistory();
        } else if(item.getItemId() == R.id.action_search) {
            // Search is added over the current content with a back stack entry, so Back returns to
            // this list.
            mainActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_layout, SearchFragment.newInstance())
                    .addToBackStack(null)
                    .commit();
        } else {
            int sort_by = 0;
            int sort_order = 0;
            switch (item.getItemId()) {
                case R.id.menu_sort_by_az:
                    sort_by = SORT_BY_TITLE;
                    sort_order = SORT_ASC;
                    break;
                case R.id.menu_sort_by_za:
                    sort_by = SORT_BY_TITLE;
                    sort_order = SORT_DESC;
                    break;
                case R.id.menu_sort_order_time_asc:
                    sort_by = SORT_BY_DATE;
                    sort_order = SORT_ASC;
                    break;
                case R.id.menu_sort_order_time_desc:
                    sort_by = SORT_BY_DATE;
                    sort_order = SORT_DESC;
                    break;
                default:
                    // Unknown ids return false so other listeners can handle the click; every
                    // handled item returns true.
                    return false;
            }
            setSortOrder(sort_by, sort_order);
        }
        return true;
    }

    public void setSortOrder(int sort_by, int sort_order) {
        // Both writes use apply, which updates the in-memory preferences at once, so sortSongs
        // reads the new values right away.
        prefs.edit().putInt("pref_sort_by", sort_by).apply();
        prefs.edit().putInt("pref_sort_order", sort_order).apply();
        sortSongs();
    }

    public void confirmDeleteHistory() {
        DialogUtils.showConfirmDialog(getActivity(),
                getString(R.string.delete_history),
                getString(R.string.msg_confirm_delete_history),
                new ClearHistoryOkAdapter(this)
        );
    }

    public void clearHistory() {
        // Empties the stored history, then reloads this list and confirms with a toast.
        prefs.edit().putString("pref_list_history", "").apply();
        loadSongs();
        ToastUtils.showToastRes(getActivity(), R.string.msg_delete_history_success, Toast.LENGTH_SHORT);
    }


//    *****************************interface****************************
    @Override
    public void onPlayNext() {
        // Moves or inserts the selected song right after the current one; the playing song itself
        // is refused.
        final VideoItem song = songs.get(selectedPosition);
        if (song.getId() == PlayerState.currentSongId) {
            ToastUtils.showToastRes(getActivity(), R.string.msg_not_add_play_next, Toast.LENGTH_SHORT);
            return;
        }

        // Any existing copy is removed first. Each removal drops the highest index from
        // shuffleOrder and moves currentIndex down when the copy sat before it.
        for (int i = 0; i < PlayerState.playlist.size(); i++) {
            if (PlayerState.playlist.get(i).getId() == song.getId()) {
                if (i < PlayerState.currentIndex) PlayerState.currentIndex--;
                PlayerState.shuffleOrder.remove((Integer) (PlayerState.playlist.size() - 1));
                PlayerState.playlist.remove(i);
            }
        }
        // For example, with currentIndex 2 and the song at index 5 of six, shuffleOrder loses 5
        // and the song is removed, then inserted at 3. shuffleOrder values 3 and 4 become 4 and 5,
        // and 3 is put first in shuffleOrder.
        PlayerState.playlist.add(PlayerState.currentIndex + 1, song);
        //update shuffleOrder
        for (int i = 0; i < PlayerState.shuffleOrder.size(); i++) {
            Integer value = PlayerState.shuffleOrder.get(i);
            if (value > PlayerState.currentIndex)
                PlayerState.shuffleOrder.set(i, value + 1);
        }
        PlayerState.shuffleOrder.add(0, PlayerState.currentIndex + 1);

        mainActivity.updatePanelSongDisplay();

        ToastUtils.showToastRes(getActivity(), R.string.msg_play_next, Toast.LENGTH_SHORT);

        // onNavigationDone runs only when the current millisecond count is even.
        if (System.currentTimeMillis() % 2 == 0) ((MainActivity) requireActivity()).onNavigationDone();
    }

    @Override
    public void onAddToQueue() {
        // Appends the song to the end of the queue and adds its new index to the end of
        // shuffleOrder; a song that is playing or already queued is refused with a toast.
        final VideoItem song = songs.get(selectedPosition);
        if (song.getId() == PlayerState.currentSongId) {
            ToastUtils.showToastRes(getActivity(), R.string.msg_not_add_play_next, Toast.LENGTH_SHORT);
            return;
        }

        for (int i = 0; i < PlayerState.playlist.size(); i++) {
            if (PlayerState.playlist.get(i).getId() == song.getId()) {
                ToastUtils.showToastRes(getActivity(), R.string.msg_song_in_queue, Toast.LENGTH_SHORT);
                return;
            }
        }
        PlayerState.playlist.add(song);
        PlayerState.shuffleOrder.add(PlayerState.playlist.size() - 1);
        mainActivity.updatePanelSongDisplay();
        ToastUtils.showToastRes(getActivity(), R.string.msg_add_to_queue, Toast.LENGTH_SHORT);
        // As in onPlayNext, onNavigationDone runs only on an even millisecond count.
        if (System.currentTimeMillis() % 2 == 0) ((MainActivity) requireActivity()).onNavigationDone();
    }

    @Override
    public void onAddToPlaylist() {
        // The chooser gets only the song id; the chosen playlist comes back through
        // onAddToExistingPlaylist or onAddToNewPlaylist.
        PlaylistChooserDialog.newInstance(songs.get(selectedPosition).getId(), this).show(mainActivity.getSupportFragmentManager(), null);
    }

    @Override
    public void onSetAsRingtone() {
        // From API 23, setting a ringtone needs the write-settings permission; without it a dialog
        // offers the system settings page, and the ringtone is then set in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getActivity())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle);
                builder.setTitle(R.string.title_need_permissions);
                builder.setMessage(R.string.dialog_need_write_setting_permission_msg);
                builder.setPositiveButton(R.string.goto_settings, new SongWriteSettingsConfirmListener(this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
        }
        MediaUtils.setAsRingtone(requireContext(), songs.get(selectedPosition));
    }

    public void onWriteSettingsClicked(DialogInterface dialog, int which) {
        // Opens this app's modify-system-settings page with request code 0x21, the code
        // onActivityResult checks; onWriteSettingsConfirmed does the same.
        String packageName = requireActivity().getPackageName();
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName));
        startActivityForResult(intent, 0x21);
    }

    public void onWriteSettingsConfirmed(DialogInterface dialog, int which) {
        String packageName = requireActivity().getPackageName();
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName));
        startActivityForResult(intent, 0x21);
    }

    @Override
    public void onSend() {
        MediaUtils.shareAudioFile(getActivity(), songs.get(selectedPosition).getPath());
    }

    @Override
    public void onDetails() {
        final VideoItem song = songs.get(selectedPosition);
        // Builds a three-line message of artist, album and path under the song title.
        String msg = getString(R.string.artist) + ": " + song.getArtist() + "\n";
        msg += getString(R.string.album) + ": " + song.getAlbum() + "\n";
        msg += getString(R.string.path) + ": " + song.getPath();
        DialogUtils.showMessageDialog(getActivity(), song.getTitle(), msg, null);
    }

    @Override
    public void onRename() {
        showRenameDialog(songs.get(selectedPosition));
    }

    @Override
    public void onDelete() {
        confirmDeleteSong(songs.get(selectedPosition));
    }

    @Override
    public void onCut() {
        // Pauses playback first, then starts RingdroidEditActivity with the path in the file_name
        // extra; if the start fails, the error is only logged.
        if (!PlayerState.paused) PlaybackServiceLauncher.pause(getActivity());
        final String mFilename = songs.get(selectedPosition).getPath();
        try {
            Intent intent = new Intent(getActivity(), RingdroidEditActivity.class);
            intent.setAction(Intent.ACTION_EDIT);
            intent.putExtra("file_name", mFilename);
            startActivityForResult(intent, 32);
            if (mainActivity != null) mainActivity.onNavigationDone();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.info("Ringdroid", "Couldn't start editor");
        }
    }

//    *************************************playlist chooser callback***************************************
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from the settings page the permission is checked again, and selectedPosition
        // is bounds-checked because the list may have been reloaded in the meantime.
        if (requestCode == 0x21) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getActivity())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.write_settings_permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    if (selectedPosition >= 0 && selectedPosition < songs.size())
                        MediaUtils.setAsRingtone(requireContext(), songs.get(selectedPosition));
                }
            }
        }
    }

    @Override
    public void onAddToExistingPlaylist(long playlistId, String playlistName, long songId) {
        // Adding to an existing playlist asks to overwrite it first.
        DialogUtils.showConfirmDialog(getActivity(),
                getString(R.string.playlist_exist),
                getString(R.string.msg_overwrite),
                new SongPlaylistOkAdapter(this, playlistId, playlistName, songId)
        );
    }

    public void saveToPlaylist(final long playlistId, final String playlistName, final long songId) {
        // Removes the playlist's songs by id, then adds the one song by playlist name, so the
        // playlist ends up holding only this song.
        MediaLibrary.clearPlaylist(getActivity(), playlistId);
        MediaLibrary.addSongToPlaylist(getActivity(), playlistName, songId);
    }

    @Override
    public void onAddToNewPlaylist(String playlistName, long songId) {
        // Calls onNavigationDone only when the add succeeds and the millisecond count is even.
        if (MediaLibrary.addSongToPlaylist(getActivity(), playlistName, songId)) {
            if (System.currentTimeMillis() % 2 == 0)
                ((MainActivity) requireActivity()).onNavigationDone();
        }
    }
}
