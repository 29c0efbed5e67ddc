package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;

/**
 * Base of the album, artist and playlist tabs. The rows load off the main thread (showLoading,
 * loadData, showContent), and the shuffle, play next and add to queue actions first load the
 * selected row's songs into songs (loadSongs) off the main thread.
 */
public abstract class BaseListFragment extends Fragment implements ItemActionDialog.ItemActionListener {
    public List<VideoItem> songs = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        reloadPlaylists();
    }

    public void reloadPlaylists() {
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public abstract void initViews(View view);

    public abstract void showLoading();

    /** Runs in the background. */
    public abstract void loadData();

    public abstract void showContent();

    /** Runs in the background and fills songs for the selected row. */
    public abstract void loadSongs();

    public abstract void playAll();

    @Override
    public void onShuffle() {
        new SongsTask(this::playAll).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPlayNext() {
        new SongsTask(() -> MediaLibrary.playNext(getActivity(), songs)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAddToQueue() {
        new SongsTask(() -> MediaLibrary.addToQueue(getActivity(), songs)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            showLoading();
        }

        @Override
        public Void doInBackground(Void... voids) {
            loadData();
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            showContent();
        }
    }

    /**
     * Loads the selected row's songs, then runs then on the main thread.
     */
    public class SongsTask extends AsyncTask<Void, Void, Void> {
        public final Runnable then;

        public SongsTask(Runnable then) {
            this.then = then;
        }

        @Override
        public Void doInBackground(Void... voids) {
            loadSongs();
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            then.run();
        }
    }
}
