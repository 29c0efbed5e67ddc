/*
 * Lets the user add one song to a playlist, by picking an existing one or typing a new name. The
 * song id travels in the arguments and the listener in a field set by newInstance. onCreateDialog
 * loads the playlists into a field that both the tap handler and the name lookup search, so it has
 * to run before them.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter.PlaylistAdapter;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.PlaylistItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;

public class PlaylistChooserDialog extends DialogFragment {

    public PlaylistSelectListener listener;
    public List<PlaylistItem> playlists;
    public long songId;

    public static PlaylistChooserDialog newInstance(long songId, PlaylistSelectListener listener) {
        PlaylistChooserDialog dialog = new PlaylistChooserDialog();

        Bundle bundle = new Bundle();
        bundle.putLong("song_id", songId);
        dialog.setArguments(bundle);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the bundle set by newInstance; a dialog built any other way has no arguments here.
        songId = getArguments().getLong("song_id");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_choose_playlist, null);

        RecyclerView recyclerView = view.findViewById(R.id.rv_playlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shows this very list, so a position it reports indexes playlists directly.
        playlists = MediaLibrary.getPlaylists(getActivity());
        recyclerView.setAdapter(new PlaylistAdapter(getActivity(), playlists,
                PlaylistAdapter.VIEW_TYPE_TITLE, new PlaylistChooserSelectAdapter(this)));

        view.findViewById(R.id.create_new).setOnClickListener(new CreatePlaylistClickListener(this));

        AlertDialog.Builder builder = new AlertDialog
                .Builder(requireActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setView(view);
        return builder.create();
    }

    /**
     * Passes the tapped playlist's title and the song id to onAddToNewPlaylist; the dialog closes
     * whether or not a listener is set.
     */
    public void onPlaylistSelected(int position) {
        if (listener != null) {
            listener.onAddToNewPlaylist(playlists.get(position).getTitle(), songId);
        }
        dismiss();
    }

    public void showCreatePlaylistDialog(View view) {
        // The name dialog is shown first and this one dismissed right after, so the typed name
        // arrives through the lambda after this dialog is gone; it still uses this object's
        // playlists and songId.
        MediaUtils.hideKeyboardFromActivity(requireActivity());
        DialogUtils.showRenameDialog(getActivity(),
                getString(R.string.create_new), null,
                getString(R.string.msg_playlist_name_empty),
                s -> addSongToPlaylist(s));
        dismiss();
    }

    /**
     * Takes the same path as the lambda given to the name dialog.
     */
    public void onPlaylistNameEntered(String s) {
        addSongToPlaylist(s);
    }

    /**
     * Matches titles ignoring case, and the first match wins: typing "Rock" with an existing
     * "rock" calls onAddToExistingPlaylist with that playlist's id and the text "Rock". With no
     * match the name goes to onAddToNewPlaylist instead.
     */
    public void addSongToPlaylist(String s) {
        for (PlaylistItem playlist : playlists) {
            if (s.equalsIgnoreCase(playlist.getTitle())) {
                if (listener != null) {
                    listener.onAddToExistingPlaylist(playlist.getId(), s, songId);
                }
                return;
            }
        }
        if (listener != null) {
            listener.onAddToNewPlaylist(s, songId);
        }
    }

    public interface PlaylistSelectListener {

        void onAddToExistingPlaylist(long playlistId, String title, long songId);

        void onAddToNewPlaylist(String title, long songId);
    }

}
