/*
 * Shows one artist's detail screen: a header built from the name and detail line, album art in a
 * thumbnail and a background image, and the artist's songs in a list below. newInstance packs the
 * id, name and detail into the argument bundle and onViewCreated reads them back, so the fragment
 * has to be created through newInstance. The art loads asynchronously through the shared
 * ImageLoader, while the header and song list are set up at once through BaseDetailFragment.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;

public class ArtistDetailFragment extends BaseDetailFragment {
    public static final String ARG_ARTIST_NAME = "artistName";
    public static final String ARG_ARTIST_DETAIL = "artistDetail";
    public static final String ARG_ARTIST_ID = "artistId";

    /**
     * Values go in the argument bundle rather than fields, so they are still there when the system
     * recreates the fragment.
     */
    public static ArtistDetailFragment newInstance(long artistId, String artistName, String detail) {
        ArtistDetailFragment fragment = new ArtistDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ARTIST_ID, artistId);
        args.putString(ARG_ARTIST_NAME, artistName);
        args.putString(ARG_ARTIST_DETAIL, detail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String artistName = getArguments().getString(ARG_ARTIST_NAME);
        long artistId = getArguments().getLong(ARG_ARTIST_ID);
        String artistDetail = getArguments().getString(ARG_ARTIST_DETAIL);
        initHeader(view, artistName, artistDetail);

        ImageView backgroundImage = view.findViewById(R.id.thumbnail_background);
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        View mask = view.findViewById(R.id.mask);

        // Art is looked up by artist name, not by id. An artist with no entry in mArtistAlbumID
        // gets the default icon and no load is started.
        Long albumId = MediaLibrary.mArtistAlbumID.get(artistName);
        if (albumId != null) {
            ImageLoader.getInstance().loadImage(MediaLibrary.getAlbumArtUri(albumId).toString(), new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    thumbnail.setImageBitmap(loadedImage);
                    backgroundImage.setImageBitmap(loadedImage);
                    mask.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Only the thumbnail falls back to the default icon here; the background image
                    // is left untouched.
                    thumbnail.setImageResource(R.drawable.ic_artist_default);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
            });
        } else {
            thumbnail.setImageResource(R.drawable.ic_artist_default);
        }

        // ArtistListFragment.playAll passes the same 4, next to an artist id, to
        // MediaLibrary.playAllShuffled.
        Fragment fragment = SongListFragment.newInstance(4, artistName, artistId);
        showSongList(fragment);
    }
}
