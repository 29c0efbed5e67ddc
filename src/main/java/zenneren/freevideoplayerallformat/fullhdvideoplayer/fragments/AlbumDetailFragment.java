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

/**
 * Album page showing a header, the album art and the album's song list. Values travel in the
 * argument Bundle, so they survive fragment recreation.
 */
public class AlbumDetailFragment extends BaseDetailFragment {
    public static final String ARG_ALBUM_ID = "albumId";
    public static final String ARG_ALBUM_NAME = "albumName";
    public static final String ARG_ALBUM_DETAIL = "albumDetail";
    public static final String ARG_ALBUM_ARTIST = "albumArtist";
    public String albumArtist;

    public static AlbumDetailFragment newInstance(long j, String str, String str2, String str3) {
        AlbumDetailFragment albumDetailFragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ALBUM_ID, j);
        bundle.putString(ARG_ALBUM_NAME, str);
        bundle.putString(ARG_ALBUM_DETAIL, str2);
        bundle.putString(ARG_ALBUM_ARTIST, str3);
        albumDetailFragment.setArguments(bundle);
        return albumDetailFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        String string = getArguments().getString(ARG_ALBUM_NAME);
        long j = getArguments().getLong(ARG_ALBUM_ID);
        String string2 = getArguments().getString(ARG_ALBUM_DETAIL);
        this.albumArtist = getArguments().getString(ARG_ALBUM_ARTIST);
        initHeader(view, string, string2);
        final ImageView imageView = (ImageView) view.findViewById(R.id.thumbnail_background);
        final ImageView imageView2 = (ImageView) view.findViewById(R.id.thumbnail);
        final View mask = view.findViewById(R.id.mask);
        // The art loads asynchronously. On success the same bitmap fills both the thumbnail and
        // the background. On failure only the thumbnail gets the default image.
        ImageLoader.getInstance().loadImage(MediaLibrary.getAlbumArtUri(j).toString(), new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String str, View view) {
            }

            @Override
            public void onLoadingStarted(String str, View view) {
            }

            @Override
            public void onLoadingComplete(String str, View view, Bitmap bitmap) {
                imageView2.setImageBitmap(bitmap);
                imageView.setImageBitmap(bitmap);
                mask.setVisibility(0);
            }

            @Override
            public void onLoadingFailed(String str, View view, FailReason failReason) {
                imageView2.setImageResource(R.drawable.ic_album_default);
            }
        });
        // List type 5 matches the value AlbumListFragment passes when playing an album.
        showSongList(SongListFragment.newInstance(5, string, j));
    }

    @Override
    public void setSongCount(int i) {
        // Same "artist . count label" form that openAlbum builds, so a refreshed count keeps the
        // header layout.
        this.detailText.setText(this.albumArtist + " . " + i + " " + getString(R.string.num_of_songs));
    }
}
