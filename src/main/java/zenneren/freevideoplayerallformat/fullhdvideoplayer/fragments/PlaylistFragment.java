/*
 * Lists the user's playlists in a RecyclerView and handles opening, playing, renaming and deleting
 * them. loadData clears and refills the playlists list in place, and showContent then refreshes
 * the adapter. The more-button menu records the row in selectedIndex, and the later actions (play
 * all, load songs, rename, delete) all act on that index, so showPlaylistMenu must run before
 * them. Opening a row replaces the content area with PlaylistDetailFragment and keeps the list on
 * the back stack.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter.PlaylistAdapter;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.PlaylistItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.ToastUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;

public class PlaylistFragment extends BaseListFragment {
    public View loadingView;
    public TextView emptyText;
    public List<PlaylistItem> playlists;
    public RecyclerView recyclerView;
    public PlaylistAdapter adapter;
    /**
     * Row chosen by the last showPlaylistMenu call; it stays 0 until that call.
     */
    public int selectedIndex;
    
    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    @Override
    public void onChangeAlbumArt() {

    }

    @Override
    public void initViews(View view) {
        // Created once here and handed to the adapter; loadData and deletePlaylist change this
        // same list rather than assigning a new one.
        playlists = new ArrayList<>();
        this.adapter = new PlaylistAdapter(getActivity(), playlists, PlaylistAdapter.VIEW_TYPE_FULL, new PlaylistSelectAdapter(this));
        adapter.setMoreClickListener(new PlaylistClickAdapter(this));
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.text_no_item);
        loadingView = view.findViewById(R.id.loading_layout);
    }
    
    public void showPlaylistMenu(int position) {
        // Stores the row first, so any action started from the menu targets it.
        selectedIndex = position;
        ItemActionDialog.newInstance(ItemActionDialog.TYPE_PLAYLIST, this).show(requireActivity().getSupportFragmentManager(), null);
    }
    
    @Override
    public void playAll() {
        // Hands the inherited songs list and the selected playlist's id to MediaLibrary with type
        // 3, so songs should already hold that playlist's songs.
        MediaLibrary.playAllShuffled(getActivity(), songs, playlists.get(selectedIndex).getId(), 3);
    }
    
    @Override
    public void loadSongs() {
        // Clears first, so a reload for another playlist does not append to the previous one.
        songs.clear();
        songs.addAll(MediaLibrary.getPlaylistSongs(getActivity(), playlists.get(selectedIndex).getId()));
    }
    
    @Override
    public void showLoading() {
        emptyText.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Hiding the list here means showContent must show it again, which it does only when
        // playlists exist.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        playlists.clear();
        playlists.addAll(MediaLibrary.getPlaylists(getContext()));
    }

    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        // An empty result leaves the list hidden from showLoading and shows the no-playlist
        // message instead.
        if (playlists.isEmpty()) {
            emptyText.setText(R.string.no_have_playlist);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    public void openPlaylist(final int position) {
        PlaylistItem item = playlists.get(position);
        long playlistId = item.getId();
        String playlistName = item.getTitle();
        // Builds the header text, e.g. 12 songs gives "12 " followed by the num_of_songs string.
        String detail = item.getSongCount() + " " + getString(R.string.num_of_songs);
        
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_layout, PlaylistDetailFragment.newInstance(playlistId, playlistName, detail));
        // Back navigation returns to this list instead of leaving the screen.
        ft.addToBackStack(null);
        ft.commit();
        // Calls onNavigationDone only when the current millisecond count is even, about half of
        // the opens, and casts the host to MainActivity.
        if (System.currentTimeMillis() % 2 == 0) {
            (((MainActivity) requireActivity())).onNavigationDone();
        }
    }

    @Override
    public void onRename() {
        DialogUtils.showRenameDialog(getContext(), getString(R.string.rename),
                playlists.get(selectedIndex).getTitle(),
                getString(R.string.msg_song_title_empty),
                new PlaylistRenameOkAdapter(this));
    }
    
    @Override
    public void onDelete() {
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.delete), getString(R.string.msg_confirm_delete_playlist), new PlaylistDeleteOkAdapter(this));
    }
    
    public void renamePlaylist(String name) {
        // The local title changes only when MediaLibrary reports at least one changed row.
        if (MediaLibrary.renamePlaylist(getContext(), playlists.get(selectedIndex).getId(), name) > 0) {
            playlists.get(selectedIndex).setTitle(name);
            adapter.notifyDataSetChanged();
            ToastUtils.showToast(getContext(), getString(R.string.msg_rename_playlist_success), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.msg_rename_playlist_failed), Toast.LENGTH_SHORT);
        }
    }
    
    public void deletePlaylist() {
        if (MediaLibrary.deletePlaylist(getActivity(), playlists.get(selectedIndex).getId()) > 0) {
            // Removes the same index that was deleted from storage, so the list and the adapter
            // stay aligned.
            playlists.remove(selectedIndex);
            adapter.notifyDataSetChanged();
            ToastUtils.showToast(getActivity(), getString(R.string.msg_delete_playlist_success), Toast.LENGTH_SHORT);
            // Repeats showContent's empty state, since removing the last row would otherwise leave
            // a blank list.
            if (playlists.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyText.setText(R.string.no_have_playlist);
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.msg_delete_playlist_failed), Toast.LENGTH_SHORT);
        }
    }
}
