/*
 * Lists albums and acts on the one the user picked. loadData fills the shared albums list.
 * showContent then shows it, or shows an empty message instead, and showLoading hides both while
 * work is pending. showOptionsDialog records selectedPosition before opening an ItemActionDialog,
 * and playAll, loadSongs and onActivityResult read that index back. openAlbum puts an
 * AlbumDetailFragment on the back stack with a detail line of artist, song count and a songs
 * label. Changing the art opens a content chooser for an image, decodes it to the screen width and
 * writes it for the selected album.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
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
import zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter.AlbumAdapter;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.ArtistItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.AlbumArtWriter;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.ToastUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PathUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.ImageDecoder;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;

public class AlbumListFragment extends BaseListFragment {
    /**
     * The same list instance is handed to AlbumAdapter in initViews, so filling it and then
     * notifying the adapter is what updates the screen.
     */
    public List<ArtistItem> albums;
    public AlbumAdapter albumAdapter;
    public int selectedPosition;
    public RecyclerView recyclerView;
    public TextView emptyText;
    public View loadingLayout;

    public static AlbumListFragment newInstance() {
        return new AlbumListFragment();
    }

    @Override
    public void initViews(View view) {
        this.albums = new ArrayList<>();
        this.albumAdapter = new AlbumAdapter(getActivity(), this.albums, new AlbumSelectAdapter(this));
        this.albumAdapter.setMoreClickListener(new AlbumClickAdapter(this));
        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setAdapter(this.albumAdapter);
        this.emptyText = view.findViewById(R.id.text_no_item);
        this.loadingLayout = view.findViewById(R.id.loading_layout);
    }

    public void showOptionsDialog(int position) {
        // Stored before the dialog opens because the later action callbacks identify the album
        // only through this index.
        this.selectedPosition = position;
        ItemActionDialog.newInstance(ItemActionDialog.TYPE_ALBUM, this).show(requireActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void playAll() {
        MediaLibrary.playAllShuffled(getActivity(), this.songs, this.albums.get(this.selectedPosition).getId(), 5);
    }

    @Override
    public void loadSongs() {
        this.songs.clear();
        // The selection is built by concatenating the numeric id, so album id 42 gives "album_id =
        // 42"; the previous songs are cleared first so the lists never mix.
        this.songs.addAll(MediaLibrary.querySongs(getActivity(), "album_id = " + this.albums.get(this.selectedPosition).getId()));
    }

    @Override
    public void showLoading() {
        this.emptyText.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        // Appends to the list that initViews created empty.
        this.albums.addAll(MediaLibrary.getAlbums(getContext()));
    }

    @Override
    public void showContent() {
        this.loadingLayout.setVisibility(View.GONE);
        // With no albums, the recycler view stays hidden as showLoading left it, and only the
        // empty text is shown.
        if (this.albums.isEmpty()) {
            this.emptyText.setText(R.string.no_have_album);
            this.emptyText.setVisibility(View.VISIBLE);
            return;
        }
        this.recyclerView.setVisibility(View.VISIBLE);
        this.albumAdapter.notifyDataSetChanged();
    }

    public void openAlbum(int position) {
        ArtistItem artistItem = this.albums.get(position);
        long id = artistItem.getId();
        String title = artistItem.getTitle();
        // An artist "Band" with 12 songs gives "Band . 12 " followed by the num_of_songs string,
        // the same format AlbumDetailFragment.setSongCount produces.
        StringBuilder sb = new StringBuilder();
        sb.append(artistItem.getArtist());
        sb.append(" . ");
        sb.append(artistItem.getSongCount());
        sb.append(" ");
        sb.append(getString(R.string.num_of_songs));
        String detail = sb.toString();
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_layout, AlbumDetailFragment.newInstance(id, title, detail, artistItem.getArtist()));
        // Adding to the back stack lets Back return to this list instead of leaving the screen.
        transaction.addToBackStack(null);
        transaction.commit();
        if (System.currentTimeMillis() % 2 == 0) {
            ((MainActivity) requireActivity()).onNavigationDone();
        }
    }

    @Override
    public void onChangeAlbumArt() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 258 is the value onActivityResult checks to recognise this pick.
        startActivityForResult(intent, 258);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick does nothing.
        if (requestCode == 258 && resultCode == Activity.RESULT_OK) {
            String resolvePath = PathUtils.resolvePath(getContext(), data.getData());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The picked image is decoded against the screen width in pixels and written for the
            // album at selectedPosition. writeArtwork's boolean result chooses between refreshing
            // the UI and showing the failure toast.
            if (AlbumArtWriter.writeArtwork(getContext(), new ImageDecoder(getContext()).decode(resolvePath, displayMetrics.widthPixels), this.albums.get(this.selectedPosition).getId())) {
                // Only the changed row is redrawn; the player panel and the foreground
                // notification are also refreshed so they pick up the new art.
                this.albumAdapter.notifyItemChanged(this.selectedPosition);
                ((MainActivity) requireActivity()).updatePanelSongDisplay();
                ((MainActivity) requireActivity()).getPlaybackService().showForegroundNotification();
                return;
            }
            ToastUtils.showToast(getContext(), getString(R.string.msg_change_album_art_fail), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Rename and delete are no-ops for albums.
     */
    @Override
    public void onRename() {
    }

    @Override
    public void onDelete() {
    }
}
