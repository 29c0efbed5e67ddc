package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.ringdroid.RingdroidEditActivity;

import java.io.File;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter.SongAdapter;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.playback.PlaybackServiceLauncher;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.ToastUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;

/**
 * Song list screen that also serves as the listener for the song action and playlist chooser
 * dialogs. Every action callback acts on songs.get(selectedPosition), so selectedPosition must be
 * set before any of those dialogs is shown.
 */
public class MusicListFragment extends Fragment implements PlaylistChooserDialog.PlaylistSelectListener, SongActionDialog.SongActionListener {

    // List of songs displayed in the fragment
    public List<VideoItem> songs;
    // Adapter used to manage and display the list of songs in the UI
    public SongAdapter adapter;

    /**
     * Written only by showActionDialog, and only with an index that was in range at that moment.
     * Read by the action callbacks and by the rename refresh.
     */
    public int selectedPosition = 0;

    // The position of the song that was playing before the last selection
    public int previousPosition = -1;
    // The position of the most recently played song
    public int currentPosition = -1;

    /**
     * Creates and returns a new instance of the {@code MusicListFragment}.
     *
     * @return A new {@code MusicListFragment} instance.
     */
    public static MusicListFragment newInstance() {
        return new MusicListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_list_musics_trans, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup the RecyclerView with the song adapter when the view is created
        setupRecycler(view);

        // Setup other UI components and views
        setupViews(view);
    }

    // -- UI Initialization --

    /**
     * Configures the RecyclerView by initializing the adapter and layout manager.
     * It sets the adapter to use the list of songs and defines the listeners
     * for playing a song and opening its action dialog.
     *
     * @param view The root view of the fragment
     */
    public void setupRecycler(View view) {
        // songs refers to the same list object as PlayerState.playlist. Removals and replacements
        // made through PlayerState.playlist therefore show up in the adapter once it is notified.
        songs = PlayerState.playlist;
        adapter = new SongAdapter(getContext(), songs, this::playAt);

        adapter.setMoreClickListener(this::showActionDialog);

        RecyclerView list = view.findViewById(R.id.rv_list_songs);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }

    /**
     * Initializes other UI components or views if needed.
     * Currently empty.
     *
     * @param view The root view of the fragment
     */
    public void setupViews(View view) {
    }

    // -- Song Actions --

    /**
     * Displays an action dialog for a selected song.
     * Allows users to manage the song (rename, delete, share, etc.).
     *
     * @param position The position of the selected song in the adapter
     */
    public void showActionDialog(int position) {
        // Out-of-range taps are ignored, so selectedPosition never receives an index outside the
        // list.
        if (position < 0 || position >= songs.size()) return;

        selectedPosition = position;

        // Create dialog instance
        SongActionDialog dialog = SongActionDialog.newInstance(
                songs.get(position).getTitle(),
                true,
                this);

        dialog.show(requireActivity().getSupportFragmentManager(), null);
    }

    /**
     * Shows a confirmation dialog to delete a song.
     * A warning is displayed if the song to be deleted is currently playing.
     *
     * @param song The song to be deleted
     */
    public void confirmDelete(VideoItem song) {
        // A song whose id equals PlayerState.currentSongId is not deleted. The user only sees a message
        // and no confirmation dialog appears.
        if (PlayerState.currentSongId == song.getId()) {
            ToastUtils.showToastRes(getActivity(), R.string.msg_delete_playing_song, Toast.LENGTH_SHORT);
            return;
        }

        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.delete),
                getString(R.string.msg_confirm_delete_song), new MusicDeleteOkAdapter(this, song));
    }

    /**
     * Deletes a song file from the system and removes it from the playlist and adapter.
     *
     * @param song The song to be deleted
     */
    public void deleteSong(VideoItem song) {
        deleteFile(song);
    }

    public void deleteFile(VideoItem song) {
        File file = new File(song.getPath());

        // Check if the file does not exist
        if (!file.exists()) {
            // Delete the file's entry from the MediaStore
            MediaUtils.deleteTrackById(requireContext(), song.getId());

            // Show a toast indicating the deletion failed
            ToastUtils.showToastRes(getActivity(), R.string.msg_delete_song_failed, Toast.LENGTH_LONG);
            // A missing file still has its MediaStore row removed. The playlist and the adapter
            // are left unchanged.
            return;
        }

        // If the file delete fails, nothing else happens: the MediaStore row and the playlist
        // entry stay and no message is shown.
        if (!file.delete()) {
            return;
        }

        // Delete the file's entry from the MediaStore
        MediaUtils.deleteTrackById(requireContext(), song.getId());

        // Remove the song from the media library and UI list
        for (int pos = 0; pos < PlayerState.playlist.size(); pos++) {
            if (song.getId() == PlayerState.playlist.get(pos).getId()) {
                // Drop the highest index from the shuffle order (removed by value)
                int positionInShuffleOrder = PlayerState.playlist.size() - 1;
                // Integer.valueOf makes remove() drop by value instead of by index. With 5 songs
                // the value 4 is removed, so the shuffle order keeps the values 0..3 for the 4
                // songs that remain.
                PlayerState.shuffleOrder.remove(Integer.valueOf(positionInShuffleOrder));
                PlayerState.playlist.remove(song);

                // Removing an earlier entry shifts later ones down by one, so the current index
                // follows its song. For example, current 3 with pos 1 removed becomes 2. Removing
                // the current entry itself leaves the index unchanged.
                if (pos < PlayerState.currentIndex) {
                    --PlayerState.currentIndex;
                }
                break;
            }
        }

        // Update the UI to reflect the removed song
        ((MainActivity) requireActivity()).updateSong(song, true);

        // Notify the adapter of the change
        adapter.notifyDataSetChanged();

        // Show a toast indicating the deletion succeeded
        ToastUtils.showToastRes(getActivity(), R.string.msg_delete_song_success, Toast.LENGTH_LONG);
    }

    /**
     * Shows a rename dialog for the selected song.
     * The user can input a new name, and it updates the song title and file name.
     *
     * @param song The song to be renamed
     */
    public void renameSong(VideoItem song) {

        // Rename the file with the entered title
        DialogUtils.showRenameDialog(getActivity(), getString(R.string.rename), song.getTitle(),
                getString(R.string.msg_song_title_empty), newName -> renameFile(song, newName));
    }

    /**
     * Renames the song file and updates the song title and metadata.
     *
     * @param song    The song to be renamed
     * @param newName The new name for the song
     */
    public void renameFile(VideoItem song, String newName) {

        // Generate the new file name
        String oldFileName = song.getPath();
        // The extension keeps its dot, so "/music/a.mp3" renamed to "b" becomes "/music/b.mp3".
        // The old path must contain both "." and "/", because lastIndexOf returns -1 otherwise and
        // substring throws.
        String fileExtension = oldFileName.substring(oldFileName.lastIndexOf("."));
        String newFileName = oldFileName.substring(0, oldFileName.lastIndexOf("/")) + "/" + newName + fileExtension;

        // Create File objects for the old and new file names
        File oldFile = new File(oldFileName);
        File newFile = new File(newFileName);

        // Check if a file with the new name already exists
        if (newFile.exists()) {
            ToastUtils.showToast(getContext(), getString(R.string.msg_file_name_exist), Toast.LENGTH_SHORT);
            return;
        }

        // Check if the rename operation is successful
        if (oldFile.renameTo(newFile)) {
            // Update the song's title and file name
            song.setTitle(newName);
            song.setPath(newFileName);

            // Notify the adapter that the item has changed
            adapter.notifyItemChanged(selectedPosition);

            // Update metadata
            if (MediaUtils.updateTrackMetadata(getActivity(), song)) {
                // loop playlist and replace old item by new item
                for (int pos = 0; pos < PlayerState.playlist.size(); pos++) {
                    if (song.getId() == PlayerState.playlist.get(pos).getId()) {
                        // The playlist entry is replaced only after the metadata update succeeds.
                        // If it fails, the file and the song object already carry the new name.
                        PlayerState.playlist.set(pos, song);

                        ((MainActivity) requireActivity()).updateSong(song, false);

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

    // -- Refresh and Update UI --

    /**
     * Refreshes all items in the RecyclerView to match the latest state.
     */
    public void refreshAll() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes only the current song items in the RecyclerView.
     * Updates the views for both the previously selected and current song.
     */
    public void refreshCurrent() {
        if (adapter == null) {
            return;
        }

        // previousPosition is set only by playAt. It is reset to -1 here, so the next call without
        // a new playAt falls back to a full refresh.
        if (previousPosition >= 0) {
            adapter.notifyItemChanged(previousPosition);
            adapter.notifyItemChanged(currentPosition);

            previousPosition = -1;
            return;
        }

        refreshAll();
    }

    /**
     * Highlights and updates the RecyclerView item corresponding to the currently playing song.
     * Finds and refreshes the view for the song matching the current playback state.
     */
    public void highlightPlaying() {
        // Only the first song whose id matches PlayerState.currentSongId is refreshed. If nothing
        // matches, no view changes.
        for (int pos = 0; pos < songs.size(); pos++) {
            VideoItem media = songs.get(pos);
            if (media.getId() == PlayerState.currentSongId) {
                adapter.refreshPlayingState(pos);
                return;
            }
        }
    }

    // -- Song Playback --

    /**
     * Plays the song at the given position in the list.
     * If the song is already the current one, playback is resumed when needed.
     * If a different song is selected, it starts playing the new song.
     *
     * @param position The index of the song to play in the list
     */
    public void playAt(int position) {
        // Check if the playlist is empty or if the position is invalid
        if ((!PlayerState.playlist.isEmpty()) && (position < 0 || position > PlayerState.playlist.size()))
            return;

        // If the selected song is the one currently playing, resume playback
        if (songs.get(position).getId() == PlayerState.currentSongId) {
            // For the song already recorded in PlayerState.currentSongId, the service is started again
            // only while PlayerState.paused is true. Otherwise the tap does nothing.
            if (PlayerState.paused) {
                PlaybackServiceLauncher.play(getActivity());
            }
            return;
        }

        // Update the position of the previously playing song
        int prevPosition = 0;
        // previousPosition changes only if the current song is found in the list. Otherwise it
        // keeps its earlier value.
        for (VideoItem song : songs) {
            if (PlayerState.currentSongId == song.getId()) {
                previousPosition = prevPosition;
                break;
            }
            prevPosition++;
        }

        currentPosition = position;

        // Start playing the new song
        PlayerState.paused = false;
        PlayerState.currentIndex = position;
        // PlayerState.currentSongId takes the chosen song's id. Delete, highlight and the same-song
        // check in this class all compare against it.
        PlayerState.currentSongId = songs.get(position).getId();
        PlaybackServiceLauncher.play(getActivity());
    }

    @Override
    public void onPlayNext() {
    }

    @Override
    public void onAddToQueue() {
    }

    @Override
    public void onAddToPlaylist() {
        PlaylistChooserDialog dialog = PlaylistChooserDialog.newInstance(songs.get(selectedPosition).getId(), this);

        dialog.show(requireActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onSetAsRingtone() {
        // Settings.System.canWrite exists only from API 23. Before that, no runtime grant is
        // checked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getActivity())) {

                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle);

                builder.setTitle(R.string.title_need_permissions);
                builder.setMessage(R.string.dialog_need_write_setting_permission_msg);
                builder.setPositiveButton(R.string.goto_settings, this::openWriteSettings);
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();

                return;
            }
        }

        MediaUtils.setAsRingtone(requireContext(), songs.get(selectedPosition));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 33 is the request code used by openWriteSettings. Results for 32 from the editor are not
        // handled here.
        if (requestCode == 33) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getActivity())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.write_settings_permission_denied), Toast.LENGTH_SHORT).show();

                    return;
                }

                // The list may have changed while the settings screen was open, so the saved
                // position is checked again before it is used.
                if (selectedPosition < 0 || selectedPosition >= songs.size()) {
                    return;
                }

                MediaUtils.setAsRingtone(requireContext(), songs.get(selectedPosition));
            }
        }
    }

    @Override
    public void onSend() {
        MediaUtils.shareAudioFile(getActivity(), songs.get(selectedPosition).getPath());
    }

    @Override
    public void onDetails() {
        VideoItem song = songs.get(selectedPosition);

        String info = getString(R.string.artist) + ": " + song.getArtist() + "\n" +
                getString(R.string.album) + ": " + song.getAlbum() + "\n" +
                getString(R.string.path) + ": " + song.getPath();

        DialogUtils.showMessageDialog(getActivity(), song.getTitle(), info, null);
    }

    @Override
    public void onAddToNewPlaylist(String name, long selectedSongId) {
        MediaLibrary.addSongToPlaylist(getActivity(), name, selectedSongId);

        ((MainActivity) requireActivity()).onPlaylistsChanged();
    }

    @Override
    public void onAddToExistingPlaylist(long id, String name, long selectedSongId) {
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.playlist_exist),
                getString(R.string.msg_overwrite), new MusicPlaylistOkAdapter(this, id, name, selectedSongId));
    }

    /**
     * The old contents are cleared by id, then the song is added by name. The name must match the
     * playlist that was cleared.
     */
    public void replacePlaylist(long id, String name, long selectedSongId) {
        // Clear the playlist
        MediaLibrary.clearPlaylist(getActivity(), id);

        // Add a new song to the playlist
        MediaLibrary.addSongToPlaylist(getActivity(), name, selectedSongId);

        ((MainActivity) requireActivity()).onPlaylistsChanged();
    }

    @Override
    public void onRename() {
        renameSong(songs.get(selectedPosition));
    }

    @Override
    public void onDelete() {
        confirmDelete(songs.get(selectedPosition));
    }

    @Override
    public void onCut() {
        // The service is paused only when PlayerState.paused is false, before the editor opens on
        // the file path.
        if (!PlayerState.paused) {
            PlaybackServiceLauncher.pause(getActivity());
        }

        String path = songs.get(selectedPosition).getPath();

        try {
            Intent intent = new Intent(getActivity(), RingdroidEditActivity.class);
            intent.setAction(Intent.ACTION_EDIT);
            intent.putExtra("was_get_content_intent", false);
            intent.putExtra("file_name", path);
            // A failure to start the editor is only printed, so the user sees no message.
            startActivityForResult(intent, 32);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openWriteSettings(DialogInterface dialog, int which) {
        String packageName = requireActivity().getPackageName();
        // A "package:" URI opens the write-settings page for this app only. The result returns to
        // onActivityResult with request code 33.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName));
        startActivityForResult(intent, 33);
    }
}
