/*
 * Lists artists in a RecyclerView; a row opens the artist's detail screen or an action dialog for
 * that row. The adapter is built over the artists list in initViews, loadData appends to that same
 * list, and showContent then tells the adapter to redraw, so initViews must run before the others
 * that touch the list and views. playAll and loadSongs work on the artist at selectedPosition and
 * on the songs list from the base class.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter.ArtistAdapter;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.GenreItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;

public class ArtistListFragment extends BaseListFragment {

    public RecyclerView recyclerView;
    public ArtistAdapter artistAdapter;
    /**
     * The adapter holds this exact list instance, so later changes must be made in place, as
     * loadData does with addAll; assigning a new list here would leave the adapter showing the old
     * one.
     */
    public List<GenreItem> artists = new ArrayList<>();
    public TextView emptyText;
    public int selectedPosition;
    public View loadingLayout;

    public static ArtistListFragment newInstance() {
        return new ArtistListFragment();
    }

    @Override
    public void initViews(View view) {
        // A new list on each initViews means rows appended by an earlier loadData are dropped, not
        // duplicated, when loadData appends again.
        artists = new ArrayList<>();
        artistAdapter = new ArtistAdapter(getActivity(),
                artists, new ArtistSelectAdapter(ArtistListFragment.this));
        artistAdapter.setMoreClickListener(new ArtistClickAdapter(ArtistListFragment.this));
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(artistAdapter);
        emptyText = view.findViewById(R.id.text_no_item);
        loadingLayout = view.findViewById(R.id.loading_layout);
    }

    /**
     * selectedPosition is what playAll and loadSongs index into later. Both assume a dialog was
     * opened for a position that is still in artists.
     */
    public void showActionDialog(int position) {
        selectedPosition = position;
        // The one-argument newInstance sets no type, so the dialog opens as TYPE_SONG and shows
        // only shuffle, play next and add to queue.
        ItemActionDialog dialog = ItemActionDialog.newInstance(this);
        dialog.show(requireActivity().getSupportFragmentManager(), null);
    }

    /**
     * These three stay empty: TYPE_SONG hides the change-art, rename and delete buttons, so the
     * dialog opened here never calls them.
     */
    @Override
    public void onChangeAlbumArt() {

    }

    @Override
    public void onRename() {

    }

    @Override
    public void onDelete() {

    }

    @Override
    public void playAll() {
        // Shuffled playback is keyed by the selected artist's id together with 4.
        MediaLibrary.playAllShuffled(getActivity(), songs, artists.get(selectedPosition).getId(), 4);
    }

    @Override
    public void loadSongs() {
        songs.clear();
        // songs is cleared first so a second load replaces instead of appends. The selection is
        // built from the numeric id, so no quoting is needed; an id of 12 gives "artist_id = 12".
        songs.addAll(MediaLibrary.querySongs(getActivity(), "artist_id = " + artists.get(selectedPosition).getId()));
    }

    @Override
    public void showLoading() {
        // Only the loading layout stays visible; both the empty message and the list are hidden
        // until showContent.
        emptyText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        artists.addAll(MediaLibrary.getArtists(getContext()));
    }

    @Override
    public void showContent() {
        loadingLayout.setVisibility(View.GONE);
        // With no artists the list stays hidden and the message shows; otherwise the whole data
        // set is announced at once, since loadData added rows without per-item notifications.
        if (artists.isEmpty()) {
            emptyText.setText(R.string.no_have_artist);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            artistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces content_layout with the detail screen and adds it to the back stack, so back
     * returns here. The cast below means the host activity has to be MainActivity, and the call is
     * made only when the current millisecond count is even.
     */
    public void openArtistDetail(int position) {
        GenreItem artist = artists.get(position);
        long artistId = artist.getId();
        String artistName = artist.getTitle();
        // The detail line is getSongCount() followed by the num_of_songs string.
        String detail = artist.getSongCount() + " " + getString(R.string.num_of_songs);

        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.content_layout,
                ArtistDetailFragment.newInstance(artistId, artistName, detail));
        transaction.addToBackStack(null);
        transaction.commit();

        // Only on roughly every second navigation
        if (System.currentTimeMillis() % 2 == 0) {
            ((MainActivity) requireActivity()).onNavigationDone();
        }
    }
}
