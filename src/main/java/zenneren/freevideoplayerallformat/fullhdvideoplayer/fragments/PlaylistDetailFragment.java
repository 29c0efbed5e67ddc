/*
 * Shows one playlist's songs. newInstance packs the playlist id, name and detail text into the
 * arguments. onViewCreated reads them back under the same keys to fill the header from
 * BaseDetailFragment, set the default playlist image and embed a SongListFragment.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;

public class PlaylistDetailFragment extends BaseDetailFragment {
    public static final String ARG_PLAYLIST_ID = "playlistId";
    public static final String ARG_PLAYLIST_NAME = "playlistName";
    public static final String ARG_PLAYLIST_DETAIL = "playlistDetail";
    
    public static PlaylistDetailFragment newInstance(long playlistId, String title, String detail) {
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PLAYLIST_ID, playlistId);
        args.putString(ARG_PLAYLIST_NAME, title);
        args.putString(ARG_PLAYLIST_DETAIL, detail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the fragment was built by newInstance; without arguments, getArguments() returns
        // null here.
        String title = getArguments().getString(ARG_PLAYLIST_NAME);
        long id = getArguments().getLong(ARG_PLAYLIST_ID);
        String detail = getArguments().getString(ARG_PLAYLIST_DETAIL);
        initHeader(view, title, detail);
        ((ImageView)view.findViewById(R.id.thumbnail)).setImageResource(R.drawable.ic_playlist_default);
        // Passes 3, the same value PlaylistFragment gives MediaLibrary.playAllShuffled for
        // playlists, along with the title and id.
        showSongList(SongListFragment.newInstance(3, title, id));
    }
}
