/*
 * Gives detail screens a shared header and routes list work to the child SongListFragment in
 * list_container. initHeader wires the back arrow, the no-op menu listener, the title and the
 * shuffle button, and showSongList places the list. Every list-facing method looks the child up
 * through getSongList and does nothing when the child is absent or of another type, so calls made
 * before the list is committed are ignored.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;

/**
 * Base of the album, artist and playlist detail screens: a header with back and shuffle, art,
 * and a child SongListFragment in list_container that the player events are passed on to.
 */
public abstract class BaseDetailFragment extends Fragment {
    public TextView detailText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    public void initHeader(View view, String title, String detail) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new DetailBackClickListener(this));
        toolbar.setOnMenuItemClickListener(new ToolbarMenuNoOpListener(this));
        ((TextView) view.findViewById(R.id.text_title)).setText(title);
        // The field is kept because setSongCount overwrites the text later. Calling setSongCount
        // before initHeader would throw a NullPointerException on the null field.
        detailText = view.findViewById(R.id.text_detail);
        detailText.setText(detail);
        view.findViewById(R.id.btn_shuffle).setOnClickListener(new DetailShuffleClickListener(this));
    }

    public void showSongList(Fragment fragment) {
        // replace swaps out any earlier list. commit is asynchronous, so getSongList may still
        // return null right after this call.
        getChildFragmentManager().beginTransaction().replace(R.id.list_container, fragment).commit();
    }

    public void setSongCount(int count) {
        // For example, a count of 12 shows "12 " followed by the num_of_songs string.
        detailText.setText(count + " " + getString(R.string.num_of_songs));
    }

    /**
     * removed is true after a delete and false after a rename.
     */
    public void updateSong(VideoItem item, boolean removed) {
        SongListFragment list = getSongList();
        if (list != null) {
            // The item is handed to the list as is. Matching it against the current rows is left
            // to SongListFragment.
            if (removed)
                list.removeSong(item);
            else
                list.replaceSong(item);
        }
    }

    public void refreshPlaybackState() {
        SongListFragment list = getSongList();
        if (list != null) list.highlightPlayingSong();
    }

    /**
     * A null msg.obj only marks the playing song; otherwise obj is a VideoItem to drop.
     */
    public void handlePlayerMessage(Message msg) {
        SongListFragment list = getSongList();
        if (list != null) {
            if (msg.obj == null)
                list.scrollToPlayingSong();
            else
                list.removeSong((VideoItem) msg.obj);
        }
    }

    public void refreshPage() {
        SongListFragment list = getSongList();
        if (list != null) list.loadSongs();
    }

    public void onBackClick(View view) {
        // Pops the activity-level back stack rather than the child manager, so the whole detail
        // screen closes.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    public void onShuffleClick(View view) {
        SongListFragment list = getSongList();
        if (list != null) list.shuffleAll();
    }

    public SongListFragment getSongList() {
        // Returns whatever currently fills list_container, which the instanceof check below
        // narrows to a song list.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.list_container);
        return fragment instanceof SongListFragment ? (SongListFragment) fragment : null;
    }
}
