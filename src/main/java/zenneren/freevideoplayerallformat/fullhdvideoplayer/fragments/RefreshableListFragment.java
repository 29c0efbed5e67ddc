/*
 * Lists videos in a RecyclerView with swipe-to-refresh and search, and acts on one chosen video. A
 * background LoadVideosTask fills the adapter and then reapplies the kept search query; the tab
 * type from the arguments decides whether the whole library or the history pref is loaded. A row
 * tap records the video in history and opens VPlayerActivity. The more button stores
 * selectedPosition, and the details, share, rename and delete callbacks act on that stored
 * position. Rename and delete change the file, the VideoRepository row and the last-video prefs,
 * then ask the parent VideoFragment to refresh the other page and the folders.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter.VideoAdapter;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer.VPlayerActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.AlbumInfo;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.playback.PlaybackServiceLauncher;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.ToastUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.UriUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.VideoRepository;

/**
 * A page of VideoFragment: every video (TAB_VIDEO) or the videos played last, newest first
 * (TAB_HISTORY). A row tap plays the video, its more button opens VideoActionDialog.
 */
public class RefreshableListFragment extends Fragment implements VideoActionDialog.VideoActionListener,
        VideoAdapter.VideoActionListener {
    /**
     * Bundle key for the tab type. newInstance writes it and onViewCreated reads it back, so the
     * type survives fragment recreation.
     */
    public static final String ARG_TYPE = "type";

    /**
     * TAB_VIDEO or TAB_HISTORY, set in onViewCreated from the arguments before any load is
     * started.
     */
    public int type;
    public SwipeRefreshLayout refreshLayout;
    public View emptyView;
    /**
     * The list handed to the adapter when it is created. onItemClick and the dialog callbacks look
     * videos up in it by position.
     */
    public List<AlbumInfo> videos;
    public VideoAdapter videoAdapter;
    /**
     * Last filter text, starting empty. Each reload passes it back to filter, so a refresh keeps
     * the current search.
     */
    public String searchQuery = "";
    /**
     * Row whose more button was tapped. onDetail, onShare, onRename, renameItem and deleteItem all
     * read the video at this index.
     */
    public int selectedPosition;

    /**
     * Loads the page's videos off the UI thread and puts them in the list on the UI thread.
     */
    class LoadVideosTask extends AsyncTask<Void, Void, List<AlbumInfo>> {
        /**
         * The application context supplied by refresh, so a running task does not hold on to the
         * activity.
         */
        final Context context;

        LoadVideosTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<AlbumInfo> doInBackground(Void... voids) {
            // type is read here on the worker thread; onViewCreated sets it before refresh is
            // first called.
            if (type == VideoFragment.TAB_HISTORY) {
                return getHistoryVideos(context);
            }
            return VideoRepository.getVideos(context, null);
        }

        @Override
        protected void onPostExecute(List<AlbumInfo> result) {
            // Runs on the UI thread. The adapter is emptied and refilled before the query is
            // reapplied, so filtered rows come from the fresh data. Loads run on the thread pool,
            // so overlapping refreshes can finish in any order, and whichever finishes last fills
            // the list.
            videoAdapter.clear();
            for (AlbumInfo video : result) {
                videoAdapter.add(video);
            }
            filter(searchQuery);
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Hides the play-last button while scrolling down and shows it again on scrolling up.
     */
    class ListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Calls with dy equal to 0 come from layout changes rather than a scroll and change
            // nothing. Any real scroll also takes focus away from the search box.
            if (dy != 0) {
                getVideoFragment().updatePlayLastButton(dy < 0);
                getVideoFragment().clearSearchFocus();
            }
        }
    }

    /**
     * Creates a page for one tab. Use this rather than the constructor, because onViewCreated
     * requires the ARG_TYPE argument.
     */
    public static RefreshableListFragment newInstance(int type) {
        RefreshableListFragment fragment = new RefreshableListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The ids of the history pref ("12,5,7,", newest first) matched against the library, in that
     * order. Ids of videos no longer in the library match nothing.
     */
    public static List<AlbumInfo> getHistoryVideos(Context context) {
        String history = MediaUtils.getDefaultPrefs(context).getString(VideoFragment.PREF_LIST_HISTORY_VIDEO, "");
        List<AlbumInfo> allVideos = VideoRepository.getVideos(context, null);
        List<AlbumInfo> list = new ArrayList<>();
        // split drops the trailing empty entry, so "12,5,7," gives 12, 5 and 7, and the result
        // keeps that newest-first order. Each id scans the whole library and stops at the first
        // match, so an id listed twice yields the video twice.
        for (String id : history.split(",")) {
            for (AlbumInfo video : allVideos) {
                if (id.equals(String.valueOf(video.getId()))) {
                    list.add(video);
                    break;
                }
            }
        }
        return list;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was created without arguments, as happens when
        // newInstance is bypassed.
        type = requireArguments().getInt(ARG_TYPE);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshAdapter(this));
        emptyView = view.findViewById(R.id.text_no_item);
        RecyclerView recyclerView = view.findViewById(R.id.rv_videos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        videos = new ArrayList<>();
        // The adapter and its list are recreated with each view, so a new view starts empty until
        // a load finishes.
        videoAdapter = new VideoAdapter(getContext(), videos);
        videoAdapter.setListener(this);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.addOnScrollListener(new ListScrollListener());
        // The History page loads in onResume, so it follows every return from the player.
        if (type == VideoFragment.TAB_VIDEO) {
            // The spinner shows at once and is cleared in onPostExecute when the first load ends.
            refreshLayout.setRefreshing(true);
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (type == VideoFragment.TAB_HISTORY) {
            refresh();
        }
    }

    /**
     * The cast assumes the page is a child of VideoFragment. The scroll listener, rename and
     * delete all reach the parent through it.
     */
    public VideoFragment getVideoFragment() {
        return (VideoFragment) getParentFragment();
    }

    public void refresh() {
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new LoadVideosTask(requireContext().getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Narrows the list to names containing the query; the query is kept for the next reload. An
     * empty result shows the empty text.
     */
    public void filter(String query) {
        searchQuery = query;
        videoAdapter.filter(query);
        // The empty text follows the count after filtering, so a query that matches nothing shows
        // it even when the page has videos.
        emptyView.setVisibility(videoAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(int position) {
        // Music playback is paused before the video opens. PREF_PLAYING_TYPE is set to 0 before
        // the bounds check, so an out-of-range position still writes it.
        if (!PlayerState.paused) {
            PlaybackServiceLauncher.pause(getContext());
        }
        MediaUtils.getDefaultPrefs(requireContext()).edit().putInt(VideoFragment.PREF_PLAYING_TYPE, 0).apply();
        // A position outside videos opens nothing. The id is stored with a trailing comma, the
        // same "12," form that getHistoryVideos splits.
        if (position >= 0 && position < videos.size()) {
            AlbumInfo albumInfo = videos.get(position);
            VideoListFragment.addToVideoHistory(requireContext(), albumInfo.getId() + ",");
            Intent intent = new Intent(requireActivity(), VPlayerActivity.class);
            intent.putExtra(VideoFragment.VIDEO_NAME, albumInfo.getName());
            intent.putExtra(VideoFragment.VIDEO_PATH, albumInfo.getPath());
            requireActivity().startActivity(intent);
        }
    }

    @Override
    public void onMoreClick(int position) {
        // The dialog carries no position of its own; its callbacks read selectedPosition, so the
        // field must be set before show.
        selectedPosition = position;
        VideoActionDialog.newInstance(this).show(requireActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onDetail() {
        // The message has three lines: title, formatted duration and full path, each labelled from
        // string resources.
        AlbumInfo albumInfo = videos.get(selectedPosition);
        new AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.action_details)
                .setMessage(getString(R.string.title) + ": " + albumInfo.getName() + "\n"
                        + getString(R.string.duration) + ": " + MediaUtils.formatDuration(albumInfo.getDuration()) + "\n"
                        + getString(R.string.path) + ": " + albumInfo.getPath())
                .setPositiveButton(R.string.dialog_btn_ok, null)
                .show();
    }

    @Override
    public void onShare() {
        AlbumInfo albumInfo = videos.get(selectedPosition);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The read grant lets the chosen app open the URI returned by UriUtils.getFileUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, UriUtils.getFileUri(getContext(), new File(albumInfo.getPath())));
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
    }

    @Override
    public void onRename() {
        String name = videos.get(selectedPosition).getName();
        // The dialog shows the name without its extension, so "clip.mp4" gives "clip". The check
        // lastIndexOf > 0 keeps a name whole when it has no dot, or when its only dot comes first,
        // as in ".clip".
        int lastIndexOf = name.lastIndexOf(".");
        if (lastIndexOf > 0) {
            name = name.substring(0, lastIndexOf);
        }
        DialogUtils.showRenameDialog(getContext(), getString(R.string.rename), name, getString(R.string.msg_video_title_empty), new VideoRenameOkAdapter(this));
    }

    /**
     * Renames the selected video's file, keeping its folder and extension: "/sd/Movies/clip.mp4"
     * renamed to "holiday" becomes "/sd/Movies/holiday.mp4". A blank name, or a path already used
     * by a listed video, is refused with a toast.
     */
    public void renameItem(String name) {
        // The name is trimmed, so " holiday " is saved as "holiday" and input made only of spaces
        // is refused.
        String newName = name.trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtils.showToastRes(getActivity(), R.string.msg_video_title_empty, Toast.LENGTH_SHORT);
            return;
        }
        AlbumInfo albumInfo = videos.get(selectedPosition);
        String oldPath = albumInfo.getPath();
        // The extension includes the dot and comes from the old path rather than the typed name,
        // so it is kept whatever the user enters.
        String extension = oldPath.substring(oldPath.lastIndexOf("."));
        String newPath = oldPath.substring(0, oldPath.lastIndexOf("/")) + "/" + newName + extension;
        // The check runs against the adapter's allVideos, so it also catches a clash with a video
        // hidden by the search. It ignores case, so renaming to "Holiday" is refused when
        // "holiday.mp4" already exists in the folder.
        for (AlbumInfo video : videoAdapter.allVideos) {
            if (newPath.equalsIgnoreCase(video.getPath())) {
                ToastUtils.showToastRes(getActivity(), R.string.msg_file_path_exist, Toast.LENGTH_SHORT);
                return;
            }
        }
        // The file is renamed before the model, the repository row and the prefs are changed, so a
        // failed rename leaves all of them as they were.
        if (!new File(oldPath).renameTo(new File(newPath))) {
            ToastUtils.showToastRes(getActivity(), R.string.rename_video_fail, Toast.LENGTH_SHORT);
            return;
        }
        albumInfo.setName(newName + extension);
        albumInfo.setPath(newPath);
        VideoRepository.updateVideo(requireContext(), albumInfo.getName(), newPath, albumInfo.getId());
        videoAdapter.notifyItemChanged(selectedPosition);
        SharedPreferences prefs = MediaUtils.getDefaultPrefs(requireContext());
        // If this was the last played video, the play-last prefs move to the new path and title,
        // so that button still finds the file.
        if (oldPath.equals(prefs.getString(VideoFragment.LAST_VIDEO_PATH, ""))) {
            prefs.edit().putString(VideoFragment.LAST_VIDEO_PATH, newPath)
                    .putString(VideoFragment.LAST_VIDEO_TITLE, albumInfo.getName()).apply();
        }
        ToastUtils.showToastRes(getActivity(), R.string.rename_video_success, Toast.LENGTH_SHORT);
        // This page's type goes to the parent, and the folders are refreshed too, so other views
        // of the library pick up the new name.
        getVideoFragment().refreshOtherPage(type);
        getVideoFragment().refreshFolders();
    }

    @Override
    public void onDelete() {
        // Nothing is deleted until OK is pressed; Cancel closes the dialog with no effect.
        new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.delete)
                .setMessage(R.string.msg_confirm_delete_video)
                .setPositiveButton(R.string.dialog_btn_ok, (dialog, which) -> deleteItem())
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();
    }

    /**
     * Deletes the selected video's file and library row. A file already gone counts as deleted.
     */
    public void deleteItem() {
        AlbumInfo albumInfo = videos.get(selectedPosition);
        File file = new File(albumInfo.getPath());
        // The condition short-circuits. If the file exists but cannot be deleted, the repository
        // row is left untouched. If the file is already missing, only the row is deleted, and that
        // delete must remove at least one row or the failure toast is shown.
        if ((file.exists() && !file.delete()) || VideoRepository.deleteVideo(getContext(), albumInfo.getId()) <= 0) {
            ToastUtils.showToast(getContext(), getString(R.string.msg_delete_video_failed), Toast.LENGTH_SHORT);
            return;
        }
        // notifyItemRemoved uses the index stored when the more button was tapped.
        videoAdapter.remove(albumInfo);
        videoAdapter.notifyItemRemoved(selectedPosition);
        emptyView.setVisibility(videoAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        SharedPreferences prefs = MediaUtils.getDefaultPrefs(requireContext());
        // When the deleted video was the last one played, PLAY_LAST_VIDEO is turned off and the
        // button is hidden, so play-last no longer offers the deleted file.
        if (albumInfo.getPath().equals(prefs.getString(VideoFragment.LAST_VIDEO_PATH, ""))) {
            prefs.edit().putBoolean(VideoFragment.PLAY_LAST_VIDEO, false).apply();
            getVideoFragment().hidePlayLastButton();
        }
        ToastUtils.showToast(getContext(), getString(R.string.msg_delete_video_success), Toast.LENGTH_SHORT);
        getVideoFragment().refreshOtherPage(type);
        getVideoFragment().refreshFolders();
    }
}
