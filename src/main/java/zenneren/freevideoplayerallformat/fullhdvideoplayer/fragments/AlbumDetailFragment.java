/*
 * Shows the detail screen for one album. newInstance packs the album id, name, detail line and
 * artist into the arguments Bundle, and onViewCreated reads them back. onViewCreated then fills
 * the header, starts an asynchronous album-art load and embeds a SongListFragment for that album.
 * When the art loads it fills both the thumbnail and the background image. setSongCount later
 * rebuilds the detail line from the artist saved in onViewCreated, so it relies on that method
 * having run first.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;

public class AlbumDetailFragment extends BaseDetailFragment {
    public static final String ARG_ALBUM_ID = "albumId";
    public static final String ARG_ALBUM_NAME = "albumName";
    public static final String ARG_ALBUM_DETAIL = "albumDetail";
    public static final String ARG_ALBUM_ARTIST = "albumArtist";
    public String albumArtist;

    public static AlbumDetailFragment newInstance(long albumId, String albumName, String detail, String albumArtist) {
        AlbumDetailFragment albumDetailFragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ALBUM_ID, albumId);
        bundle.putString(ARG_ALBUM_NAME, albumName);
        bundle.putString(ARG_ALBUM_DETAIL, detail);
        bundle.putString(ARG_ALBUM_ARTIST, albumArtist);
        albumDetailFragment.setArguments(bundle);
        return albumDetailFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // getArguments() is only filled when the fragment is built through newInstance, so every
        // read here depends on that factory.
        String albumName = getArguments().getString(ARG_ALBUM_NAME);
        long albumId = getArguments().getLong(ARG_ALBUM_ID);
        String detail = getArguments().getString(ARG_ALBUM_DETAIL);
        this.albumArtist = getArguments().getString(ARG_ALBUM_ARTIST);
        initHeader(view, albumName, detail);
        final ImageView backgroundImage = view.findViewById(R.id.thumbnail_background);
        final ImageView thumbnail = view.findViewById(R.id.thumbnail);
        final View mask = view.findViewById(R.id.mask);
        // The image loads asynchronously, so the song list below is attached without waiting for
        // it; the final views are captured so the callbacks can reach them later.
        ImageLoader.getInstance().loadImage(MediaLibrary.getAlbumArtUri(albumId).toString(), new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                thumbnail.setImageBitmap(bitmap);
                backgroundImage.setImageBitmap(bitmap);
                mask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure only the thumbnail gets the default drawable; the background image
                // and the mask stay unchanged.
                thumbnail.setImageResource(R.drawable.ic_album_default);
            }
        });
        showSongList(SongListFragment.newInstance(5, albumName, albumId));
    }

    @Override
    public void setSongCount(int count) {
        // Uses the same layout as AlbumListFragment.openAlbum: artist "Band" and count 12 give
        // "Band . 12 " followed by the num_of_songs string.
        this.detailText.setText(this.albumArtist + " . " + count + " " + getString(R.string.num_of_songs));
    }
}
