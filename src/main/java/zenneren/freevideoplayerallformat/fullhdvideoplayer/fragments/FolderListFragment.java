/*
 * Builds the folder rows in LoadFoldersTask. In the background the task groups every video from
 * VideoRepository by its parent directory. Then, on the main thread, it refills the folders list
 * that FolderAdapter reads and stops the refresh spinner. onViewCreated starts the first load, and
 * FolderRefreshAdapter handles pull-to-refresh. Each refresh starts a new task, and each finished
 * task replaces the list in turn.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter.FolderAdapter;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.AlbumInfo;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.AudioItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.VideoRepository;

/**
 * The Folders page of VideoFragment: one row per folder that directly holds videos, as an
 * AudioItem with the folder in path, its name in title and its video count in videoCount. A row
 * opens the folder's VideoListFragment.
 */
public class FolderListFragment extends Fragment {
    /**
     * Handed to FolderAdapter by reference. In this class only onPostExecute changes it, on the
     * main thread.
     */
    public List<AudioItem> folders = new ArrayList<>();
    public FolderAdapter folderAdapter;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Counts the videos of each folder off the UI thread and shows the folders sorted by name.
     */
    class LoadFoldersTask extends AsyncTask<Void, Void, List<AudioItem>> {
        /**
         * The application context, so the background task does not hold the fragment's activity.
         */
        final Context context;

        LoadFoldersTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<AudioItem> doInBackground(Void... voids) {
            Map<String, Integer> counts = new HashMap<>();
            for (AlbumInfo video : VideoRepository.getVideos(context, null)) {
                // The folder is everything before the last slash, so /x/Movies/a.mp4 gives
                // /x/Movies. A path with no slash makes lastIndexOf return -1, and substring would
                // throw.
                String folder = video.getPath().substring(0, video.getPath().lastIndexOf("/"));
                Integer count = counts.get(folder);
                // The first video in a folder stores 1 and each later one adds 1, so three videos
                // in one folder count 3.
                counts.put(folder, count == null ? 1 : count + 1);
            }
            List<AudioItem> result = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                AudioItem item = new AudioItem();
                item.setPath(entry.getKey());
                // The title is the last path segment, so /x/Movies gives Movies.
                item.setTitle(entry.getKey().substring(entry.getKey().lastIndexOf("/") + 1));
                item.setVideoCount(entry.getValue());
                result.add(item);
            }
            // The order comes from AudioItem's natural ordering, replacing HashMap's unspecified
            // iteration order.
            Collections.sort(result);
            return result;
        }

        @Override
        protected void onPostExecute(List<AudioItem> result) {
            // Clearing and refilling the same list, rather than assigning a new one, keeps the
            // adapter's reference valid.
            folders.clear();
            folders.addAll(result);
            folderAdapter.notifyDataSetChanged();
            // Stops the spinner that onViewCreated or a pull-to-refresh turned on.
            refreshLayout.setRefreshing(false);
        }
    }

    public FolderListFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_folder_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new FolderRefreshAdapter(this));
        RecyclerView recyclerView = view.findViewById(R.id.rv_folders);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        folderAdapter = new FolderAdapter(getContext(), folders, new FolderSelectAdapter(this));
        recyclerView.setAdapter(folderAdapter);
        // Shows the spinner by hand, because a programmatic load does not trigger the swipe
        // indicator.
        refreshLayout.setRefreshing(true);
        refresh();
    }

    public void refresh() {
        // requireContext throws if the fragment is not attached when a refresh is asked for.
        new LoadFoldersTask(requireContext().getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the folder's own videos full screen, over the video tabs; Back returns here.
     */
    public void openFolder(int position) {
        // Ignores out-of-range positions, such as a tap on a stale row after the list shrank.
        if (position < 0 || position >= folders.size()) {
            return;
        }
        AudioItem folder = folders.get(position);
        // VideoListFragment receives the folder path and its display title from the row.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_layout, VideoListFragment.newInstance(folder.getPath(), folder.getTitle()))
                .addToBackStack(null)
                .commit();
    }
}
