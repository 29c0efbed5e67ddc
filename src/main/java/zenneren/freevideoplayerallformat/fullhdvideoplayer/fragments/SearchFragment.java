/*
 * Searches the device's song library by title and acts on the results. onViewCreated binds the
 * toolbar, search box and list, then starts SongLoadTask, which queries MediaLibrary off the main
 * thread and fills allSongs; each query change rebuilds filteredSongs, the list the adapter shows.
 * Tapping a song replaces the shared PlayerState queue with it and closes the search. The more
 * button records selectedPosition and opens SongActionDialog, whose callbacks here all act on the
 * song at that position in filteredSongs. Play-next and add-to-queue edit PlayerState.playlist and
 * shuffleOrder together, so shuffle entries keep pointing at the same songs.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.ringdroid.RingdroidEditActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter.SongAdapter;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.playback.PlaybackServiceLauncher;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.ToastUtils;

public class SearchFragment extends Fragment implements PlaylistChooserDialog.PlaylistSelectListener,
        SongActionDialog.SongActionListener {

    /**
     * Every song loaded by SongLoadTask; filterSongs reads from it and never changes it.
     */
    public List<VideoItem> allSongs;
    /**
     * The same list instance given to SongAdapter, so it is only cleared and refilled in place,
     * followed by notifyDataSetChanged, and never reassigned after setup.
     */
    public List<VideoItem> filteredSongs;
    public SongAdapter songAdapter;
    public SearchView searchView;
    public RecyclerView resultsList;
    public View loadingLayout;
    public View emptyText;

    public SearchFragment() {

    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
        setupSearchAndList(view);

        // Load song
        new SongLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setupToolbar(@NonNull View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The navigation listener gets this fragment; onBackClicked leads to closeSearch.
        toolbar.setNavigationOnClickListener(new SearchBackClickListener(this));
    }

    public void onBackClicked(View v) {
        closeSearch();
    }

    public void setupSearchAndList(@NonNull View view) {
        searchView = view.findViewById(R.id.search);
        // Opens the search box already expanded, so typing can begin at once.
        searchView.onActionViewExpanded();
        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        // Filtering happens live through this listener on every text change.
        searchView.setOnQueryTextListener(new SearchQueryListener());

        loadingLayout = view.findViewById(R.id.loading_layout);
        emptyText = view.findViewById(R.id.text_no_item);
        resultsList = view.findViewById(R.id.recycler_view);
        resultsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Scrolling the results drops the search box focus.
        resultsList.addOnScrollListener(new SearchScrollListener());

        allSongs = new ArrayList<>();
        filteredSongs = new ArrayList<>();
        // The adapter's select and more-button callbacks get this fragment, which provides
        // playSong and showSongOptions.
        songAdapter = new SongAdapter(getContext(), filteredSongs,
                new SearchSelectAdapter(this));
        songAdapter.setMoreClickListener(new SearchClickAdapter(this));
        resultsList.setAdapter(songAdapter);
    }

    public void showSongOptions(int position) {
        // The chosen row is kept in selectedPosition because the dialog callbacks carry no
        // position of their own.
        selectedPosition = position;
        SongActionDialog dialog = SongActionDialog.newInstance(filteredSongs.get(position).getTitle(), false, true, this);
        dialog.show(requireActivity().getSupportFragmentManager(), null);
    }

    class SearchScrollListener extends RecyclerView.OnScrollListener {

        SearchScrollListener() {
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Runs on every scroll state change, both when scrolling starts and when it stops.
            searchView.clearFocus();
        }
    }

    class SearchQueryListener implements SearchView.OnQueryTextListener {

        SearchQueryListener() {
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting does nothing more, since results already follow each keystroke; returning
            // true marks the event handled.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            filterSongs(newText);
            return true;
        }
    }

    /**
     * Matching is a case-insensitive substring test on the title. The key is trimmed only for the
     * blank test, so " lo" matches only titles containing " lo". A blank key restores every song.
     */
    public void filterSongs(String key) {
        filteredSongs.clear();
        if (key.trim().equals("")) {
            filteredSongs.addAll(allSongs);
        } else {
            for (VideoItem song : allSongs) {
                if (song.getTitle().toLowerCase().contains(key.toLowerCase())) {
                    filteredSongs.add(song);
                }
            }
        }

        if (filteredSongs.isEmpty()) {
            resultsList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            resultsList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }

        // One full refresh covers both the blank-key and filtered cases.
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Static and holding only a weak reference, so the task keeps no strong link to a fragment
     * that goes away during the query.
     */
    public static class SongLoadTask extends AsyncTask<Void, Void, List<VideoItem>> {

        WeakReference<SearchFragment> fragmentRef;

        SongLoadTask(SearchFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPreExecute() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().showLoading();
            }
        }

        @Override
        public List<VideoItem> doInBackground(Void... voids) {
            if (fragmentRef.get() != null) {
                return MediaLibrary.querySongs(fragmentRef.get().getContext(), null);
            }
            // When the fragment is gone, null is returned; onSongsLoaded would treat it like an
            // empty result.
            return null;
        }

        @Override
        public void onPostExecute(List<VideoItem> videoItems) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onSongsLoaded(videoItems);
            }
        }
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        resultsList.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    public void onSongsLoaded(List<VideoItem> videoItems) {
        loadingLayout.setVisibility(View.GONE);

        // A null or empty result leaves the old lists untouched and shows the empty text.
        if (videoItems != null && !videoItems.isEmpty()) {
            resultsList.setVisibility(View.VISIBLE);
            allSongs.clear();
            allSongs.addAll(videoItems);
            filteredSongs.clear();
            filteredSongs.addAll(videoItems);
            songAdapter.notifyDataSetChanged();
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    public void playSong(int position) {
        // Replaces the queue with the one chosen song at index 0. PlayerState.currentSongId receives
        // that song's id, and onPlayNext and onAddToQueue compare against it.
        if ((position >= 0) && (position < filteredSongs.size())) {
            // Playback is marked as running before the service starts, so the shared pause flag
            // matches the new play request.
            PlayerState.paused = false;

            PlayerState.playlist.clear();
            PlayerState.playlist.add(filteredSongs.get(position));
            PlayerState.currentIndex = 0;
            PlayerState.songListType = 7;
            PlayerState.songListId = -1;
            PlayerState.currentSongId = filteredSongs.get(position).getId();
            // Refreshes rows that may mark the current song.
            songAdapter.notifyDataSetChanged();

            PlaybackServiceLauncher.play(getActivity());

            ((MainActivity) requireActivity()).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            closeSearch();
        } else {
            // An out-of-range position only shows a toast and leaves the queue unchanged.
            ToastUtils.showToast(getContext(),
                    getString(R.string.cannot_play_song),
                    Toast.LENGTH_SHORT);
        }
    }

    public void closeSearch() {
        // Collapses the search box first, then pops the top back-stack entry.
        searchView.onActionViewCollapsed();

        requireActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Set by showSongOptions and read by every SongActionDialog callback; starts at 0 until a
     * row's options are opened.
     */
    public int selectedPosition;

    @Override
    public void onPlayNext() {
        VideoItem song = filteredSongs.get(selectedPosition);

        // The song now playing cannot be moved to play next.
        if (song.getId() == PlayerState.currentSongId) {
            ToastUtils.showToastRes(getActivity(), R.string.msg_not_add_play_next, Toast.LENGTH_SHORT);
            return;
        }

        for (int i = 0; i < PlayerState.playlist.size(); i++) {
            if (PlayerState.playlist.get(i).getId() == song.getId()) {
                // Removing a copy that sits before the current song shifts the current song down,
                // so currentIndex drops by one to keep pointing at it.
                if (i < PlayerState.currentIndex) {
                    PlayerState.currentIndex = PlayerState.currentIndex - 1;
                }
                // Removes the entry equal to the playlist's last index, since the list is about to
                // shrink by one; the cast makes remove match by value rather than by position.
                PlayerState.shuffleOrder.remove((Integer) (PlayerState.playlist.size() - 1));
                PlayerState.playlist.remove(i);
            }
        }

        // The song goes right after the current one; for example with [A, B, C] and currentIndex
        // 1, D yields [A, B, D, C].
        PlayerState.playlist.add(PlayerState.currentIndex + 1, song);

        for (int i = 0; i < PlayerState.shuffleOrder.size(); i++) {
            Integer position = PlayerState.shuffleOrder.get(i);
            // Indices after the insertion point move up one; continuing the example, shuffle entry
            // 2 (C) becomes 3.
            if (position > PlayerState.currentIndex) {
                PlayerState.shuffleOrder.set(i, (position + 1));
            }
        }

        // The new index goes to the front of shuffleOrder; in the example 2 (D) is placed first.
        PlayerState.shuffleOrder.add(0, PlayerState.currentIndex + 1);
        ((MainActivity) requireActivity()).updatePanelSongDisplay();
        ToastUtils.showToastRes(getActivity(), R.string.msg_play_next, Toast.LENGTH_SHORT);
    }

    @Override
    public void onAddToQueue() {
        VideoItem song = filteredSongs.get(selectedPosition);

        // Like onPlayNext, refuses the song that is currently playing.
        if (song.getId() == PlayerState.currentSongId) {
            ToastUtils.showToastRes(getActivity(), R.string.msg_not_add_play_next, Toast.LENGTH_SHORT);
            return;
        }

        boolean isInQueue = false;
        // Songs are matched by id, so a song already anywhere in the queue is not added again.
        for (int i = 0; i < PlayerState.playlist.size(); i++) {
            if (PlayerState.playlist.get(i).getId() == song.getId()) {
                isInQueue = true;
                break;
            }
        }
        if (!isInQueue) {
            PlayerState.playlist.add(song);
            // The new song's index is the playlist's last index, appended at the end of
            // shuffleOrder.
            PlayerState.shuffleOrder.add(PlayerState.playlist.size() - 1);
            ((MainActivity) requireActivity()).updatePanelSongDisplay();
            ToastUtils.showToastRes(getActivity(), R.string.msg_add_to_queue, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToastRes(getActivity(), R.string.msg_song_in_queue, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onAddToPlaylist() {
        // Passes this fragment, so the dialog's choice comes back to onAddToExistingPlaylist or
        // onAddToNewPlaylist.
        PlaylistChooserDialog.newInstance(filteredSongs.get(selectedPosition).getId(),
                this).show(requireActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onRename() {

    }

    @Override
    public void onSetAsRingtone() {
        // From Android 6.0, changing the ringtone needs the write-settings permission, granted
        // from a system settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getActivity())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle);
                builder.setTitle(R.string.title_need_permissions);
                builder.setMessage(R.string.dialog_need_write_setting_permission_msg);
                // The positive button's listener gets this fragment; openWriteSettings opens that
                // settings page.
                builder.setPositiveButton(R.string.goto_settings, new SearchWriteSettingsClickListener(this));
                builder.setNegativeButton(android.R.string.cancel, null);

                builder.show();
                return;
            }
        }

        // Reached directly when the permission is already held or the platform is below Android
        // 6.0.
        MediaUtils.setAsRingtone(requireContext(), filteredSongs.get(selectedPosition));
    }

    public void openWriteSettings(DialogInterface dialog, int which) {
        String packageName = requireActivity().getPackageName();
        // The package: URI opens the write-settings page for this app only; the result returns to
        // onActivityResult under REQUEST_CODE_PERMISSION.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName));
        startActivityForResult(intent, REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onSend() {
        String filePath = filteredSongs.get(selectedPosition).getPath();
        // Shares the file path of the selected song through MediaUtils.
        MediaUtils.shareAudioFile(getActivity(), filePath);
    }
    private static final int REQUEST_CODE_PERMISSION = 33;
    private static final int REQUEST_CODE_EDITOR = 32;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the permission request is handled; an editor result under REQUEST_CODE_EDITOR is
        // ignored.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getActivity())) {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.write_settings_permission_denied),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Retries the ringtone for the remembered song once permission is granted,
                    // checking that selectedPosition is still in range.
                    if ((selectedPosition >= 0) && (selectedPosition < filteredSongs.size())) {
                        MediaUtils.setAsRingtone(requireContext(), filteredSongs.get(selectedPosition));
                    }
                }
            }
        }
    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onDetails() {
        VideoItem song = filteredSongs.get(selectedPosition);

        // The title heads the dialog; artist, album and path appear on separate lines of the
        // message.
        DialogUtils.showMessageDialog(getActivity(),
                song.getTitle(),
                String.format("Artist: %s\nAlbum: %s\nPath: %s", song.getArtist(), song.getAlbum(), song.getPath()), null);
    }

    @Override
    public void onCut() {
        // Pause player
        if (!PlayerState.paused) {
            // Playback is paused before the editor opens, only when it is not already paused.
            PlaybackServiceLauncher.pause(getActivity());
        }

        String filename = filteredSongs.get(selectedPosition).getPath();

        try {
            // The editor gets the path as "file_name". A failure to start it is only
            // logged.
            Intent intent = new Intent(getActivity(), RingdroidEditActivity.class);
            intent.setAction(Intent.ACTION_EDIT);
            intent.putExtra("was_get_content_intent", false);
            intent.putExtra("file_name", filename);
            startActivityForResult(intent, REQUEST_CODE_EDITOR);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Ringdroid", "Couldn't start editor");
        }
    }

    /**
     * Asks before overwriting the existing playlist.
     */
    @Override
    public void onAddToExistingPlaylist(final long listID, final String name, final long newId) {
        // SearchPlaylistOkAdapter receives this fragment together with the playlist id, name and
        // song id for the confirm step.
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.playlist_exist), getString(R.string.msg_overwrite), new SearchPlaylistOkAdapter(this, listID, name, newId));
    }

    /**
     * Empties playlist listID, then adds newId to the playlist named name; unlike
     * PlaybackFragment, MainActivity is not told that playlists changed.
     */
    public void replacePlaylist(long listID, String name, long newId) {
        MediaLibrary.clearPlaylist(getActivity(), listID);
        MediaLibrary.addSongToPlaylist(getActivity(), name, newId);
    }

    @Override
    public void onAddToNewPlaylist(String name, long songId) {
        // The boolean result of the add is not used, and no change is reported to MainActivity.
        MediaLibrary.addSongToPlaylist(getActivity(), name, songId);
    }

}
