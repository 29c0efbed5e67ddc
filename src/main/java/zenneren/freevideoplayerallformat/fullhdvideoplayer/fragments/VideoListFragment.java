/*
 * Lists the video files directly inside one folder and lets the user play, search, rename, delete,
 * share or inspect them. setupRecyclerView creates the adapter over the videos list and starts
 * LoadVideosTask. That task queries VideoRepository on a pool thread, keeps only direct children
 * of folderPath, and hands them to the adapter on the UI thread with the current searchQuery
 * re-applied. Tapping an item opens VPlayerActivity and records the video in a recent-video
 * history in the default SharedPreferences. The more button stores selectedPosition, which
 * onDetail, onShare, onRename and onDelete then read. Rename and delete change the file, the
 * repository row and the adapter, and adjust the last-played preferences when they touch that
 * file.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer.VPlayerActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.adapter.VideoAdapter;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.playback.PlaybackServiceLauncher;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.AlbumInfo;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.ToastUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.UriUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.VideoRepository;

public class VideoListFragment extends Fragment implements VideoActionDialog.VideoActionListener {
    /**
     * Works in two phases: doInBackground only collects matches into found, and onPostExecute
     * moves them into the adapter, so the adapter is changed only on the UI thread.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled off the UI thread; the adapter takes it over in onPostExecute, on the UI thread
         * that draws the list.
         */
        final List<AlbumInfo> found = new ArrayList<>();

        public LoadVideosTask() {
        }

        LoadVideosTask(VideoListFragment fragment, VideoItemListener listener) {
            this();
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            // folderPath is read from the enclosing fragment, so newInstance must have set it
            // before loadVideos runs.
            List<AlbumInfo> videos = VideoRepository.getVideos(VideoListFragment.this.getContext(), VideoListFragment.this.folderPath);
            for (AlbumInfo video : videos) {
                // only files directly inside the folder, not in its subfolders
                if (!video.getPath().replace(VideoListFragment.this.folderPath + "/", "").contains("/")) {
                    found.add(video);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            // Clearing first makes each load replace the shown videos rather than add to them.
            VideoListFragment.this.videoAdapter.clear();
            for (AlbumInfo video : found) {
                VideoListFragment.this.videoAdapter.add(video);
            }
            // Re-applying the stored query keeps an active search filtering the freshly loaded
            // list.
            VideoListFragment.this.videoAdapter.filter(VideoListFragment.this.searchQuery);
            // Stops the spinner that setupRecyclerView turned on before starting the load.
            VideoListFragment.this.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Both typing and submitting go through filterVideos, so results update on every keystroke;
     * returning true marks the event as handled.
     */
    class SearchQueryListener implements SearchView.OnQueryTextListener {
        SearchQueryListener() {
        }

        @Override
        public boolean onQueryTextChange(String str) {
            VideoListFragment.this.filterVideos(str);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String str) {
            VideoListFragment.this.filterVideos(str);
            return true;
        }
    }

    class VideoItemListener implements VideoAdapter.VideoActionListener {
        VideoItemListener() {
        }

        @Override
        public void onItemClick(int position) {
            // A pause is sent to the playback service whenever PlayerState.paused is false,
            // before the player opens.
            if (!PlayerState.paused) {
                PlaybackServiceLauncher.pause(VideoListFragment.this.getContext());
            }
            MediaUtils.getDefaultPrefs(VideoListFragment.this.getContext()).edit().putInt(PREF_PLAYING_TYPE, 0).apply();
            // An out-of-range position skips the history entry and the player launch, but the
            // pause and the PREF_PLAYING_TYPE write above have already happened.
            if (position < VideoListFragment.this.videos.size() && position >= 0) {
                AlbumInfo albumInfo = VideoListFragment.this.videos.get(position);
                // History entries have the form "id," as addToVideoHistory expects.
                addToVideoHistory(VideoListFragment.this.requireContext(), albumInfo.getId() + ",");
                Intent intent = new Intent(VideoListFragment.this.requireActivity(), VPlayerActivity.class);
                intent.putExtra(VIDEO_NAME, albumInfo.getName());
                intent.putExtra(VIDEO_PATH, albumInfo.getPath());
                VideoListFragment.this.requireActivity().startActivity(intent);
            }
        }

        @Override
        public void onMoreClick(int position) {
            // The index is stored before the dialog opens because the dialog callbacks identify
            // the video only through selectedPosition.
            VideoListFragment.this.selectedPosition = position;
            VideoActionDialog.newInstance(VideoListFragment.this).show(VideoListFragment.this.requireActivity().getSupportFragmentManager(), null);
        }
    }

    /**
     * Shared preference keys and intent extra names. The ones this class itself uses are
     * PREF_PLAYING_TYPE, PREF_LIST_HISTORY_VIDEO, LAST_VIDEO_PATH, LAST_VIDEO_TITLE,
     * PLAY_LAST_VIDEO, VIDEO_NAME and VIDEO_PATH.
     */
    public static final String KEY_TITLE = "title";
    public static final String LAST_VIDEO_PATH = "last_video_path";
    public static final String LAST_VIDEO_TIME = "last_video_time";
    public static final String LAST_VIDEO_TITLE = "last_video_title";
    public static final String PATH_FOLDER = "path_folder";
    public static final String PITCH_SPEED = "pitch_speed";
    public static final String PLAYBACK_SPEED = "playback_speed";
    public static final String PLAY_LAST_VIDEO = "play_last_video";
    public static final String PREF_BUY_PRO_VERSION = "pref_buy_pro_version";
    public static final String PREF_CANCEL_ENABLE_LOCK_SCREEN = "pref_cancel_enable_lock_screen";
    public static final String PREF_ENABLE_TIMER = "pref_enable_timer";
    public static final String PREF_ENABLE_VIDEO_TIMER = "pref_enable_video_timer";
    public static final String PREF_FIRST_LAUNCH = "pref_first_launch";
    public static final String PREF_LANGUAGE = "pref_language";
    public static final String PREF_LIST_FAVORITES = "pref_list_favorites";
    public static final String PREF_LIST_HISTORY = "pref_list_history";
    public static final String PREF_LIST_HISTORY_VIDEO = "pref_list_history_video";
    public static final String PREF_NUM_OF_SONG_HISTORY = "pref_num_of_song_history";
    public static final String PREF_PLAYING_TYPE = "pref_playing_type";
    public static final String PREF_REPEAT_ALL = "pref_repeat_all";
    public static final String PREF_REPEAT_ONE = "pref_repeat_one";
    public static final String PREF_REQ_CODE = "pref_req_code";
    public static final String PREF_SHUFFLE = "pref_shuffle";
    public static final String PREF_SORT_BY = "pref_sort_by";
    public static final String PREF_SORT_ORDER = "pref_sort_order";
    public static final String PREF_START_TIME = "pref_start_time";
    public static final String PREF_TIME_COUNTDOWN = "pref_time_countdown";
    public static final String PREF_VIDEO_START_TIMER = "pref_video_start_timer";
    public static final String PREF_VIDEO_TIME_COUNTDOWN = "pref_video_time_countdown";
    public static final String SONG_ID = "song_id";
    public static final String SONG_LIST_ID = "song_list_id";
    public static final String SONG_POS = "song_pos";
    public static final String SONG_TYPE = "song_type";
    public static final String VIDEO_NAME = "video_name";
    public static final String VIDEO_PATH = "video_path";
    public View emptyView;
    public String folderPath;
    public String folderTitle;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Starts empty so the first load shows every video; filterVideos and resetSearchQuery keep it
     * current.
     */
    public String searchQuery = "";
    public SearchView searchView;
    /**
     * Index into videos set by onMoreClick; onDetail, onShare, onRename, renameVideo and
     * onDeleteConfirmed all read it.
     */
    public int selectedPosition;
    /**
     * The same list instance is given to VideoAdapter in setupRecyclerView, and the click and
     * dialog handlers index it by adapter position.
     */
    public List<AlbumInfo> videos;
    public VideoAdapter videoAdapter;

    /**
     * A back press first closes an expanded search, and only a press with the search closed pops
     * this fragment off the back stack.
     */
    public void onNavigationClick(View view) {
        if (!closeSearch()) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Returns true only when it actually collapsed an expanded search view, which tells the caller
     * the press was consumed.
     */
    public boolean closeSearch() {
        if (this.searchView.isIconified()) {
            return false;
        }
        this.searchView.onActionViewCollapsed();
        return true;
    }

    /**
     * folderPath is the directory whose direct files are listed. folderTitle is the toolbar title.
     */
    public static VideoListFragment newInstance(String folderPath, String folderTitle) {
        VideoListFragment videoListFragment = new VideoListFragment();
        videoListFragment.folderPath = folderPath;
        videoListFragment.folderTitle = folderTitle;
        return videoListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_list_video, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupToolbar(view);
        setupRecyclerView(view);
    }

    public void setupRecyclerView(View view) {
        this.refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        this.refreshLayout.setColorSchemeResources(R.color.colorAccent);
        this.refreshLayout.setOnRefreshListener(new VideoListRefreshAdapter(this));
        this.emptyView = view.findViewById(R.id.text_no_item);
        RecyclerView recyclerView = view.findViewById(R.id.rv_videos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.videos = new ArrayList<>();
        this.videoAdapter = new VideoAdapter(getContext(), this.videos);
        this.videoAdapter.setListener(new VideoItemListener());
        recyclerView.setAdapter(this.videoAdapter);
        // The spinner stays on until LoadVideosTask.onPostExecute turns it off.
        this.refreshLayout.setRefreshing(true);
        loadVideos();
    }

    /**
     * Moves the given "id," entry to the front of the recent-video list, keeping at most 20 entries.
     */
    public static void addToVideoHistory(Context context, String entry) {
        SharedPreferences defaultPrefs = MediaUtils.getDefaultPrefs(context);
        String history = defaultPrefs.getString(PREF_LIST_HISTORY_VIDEO, "");
        if (!"".equals(history)) {
            // match whole comma-separated entries only
            String wrapped = "," + history;
            // With history "5,12,7," and entry "12,", ",5,12,7," becomes ",5,7,", then "5,7,", and
            // the stored value is "12,5,7,".
            if (wrapped.contains("," + entry)) {
                history = wrapped.replace("," + entry, ",").substring(1);
            }
            // The new entry is prepended, so the most recent video is always first.
            entry = entry + history;
        }
        // Java's split drops trailing empty strings, so "12,5,7," gives three elements. With 21 or
        // more entries, the first 20 are rebuilt with their trailing commas and the oldest ones at
        // the end are dropped.
        String[] entries = entry.split(",");
        if (entries.length > 20) {
            entry = "";
            for (int i = 0; i < 20; i++) {
                entry = entry + entries[i] + ",";
            }
        }
        defaultPrefs.edit().putString(PREF_LIST_HISTORY_VIDEO, entry).apply();
    }

    public void loadVideos() {
        // Running on the thread pool keeps this load from queuing behind other AsyncTasks on the
        // default serial executor.
        new LoadVideosTask(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(this.folderTitle);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new VideoListNavigationClickListener(this));
        toolbar.inflateMenu(R.menu.menu_list_video);
        // searchView is assigned here during onViewCreated; closeSearch, collapseSearch and
        // onResume all depend on it.
        this.searchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        this.searchView.setOnQueryTextListener(new SearchQueryListener());
        this.searchView.setOnCloseListener(new SearchCloseAdapter(this));
    }

    /**
     * Clears the stored query so the next reload shows all videos, and returns false.
     */
    public boolean resetSearchQuery() {
        this.searchQuery = "";
        return false;
    }

    public void filterVideos(String str) {
        this.searchQuery = str;
        this.videoAdapter.filter(str);
        // Either the list or the empty view is shown, depending on whether the filter left any
        // items.
        if (this.videoAdapter.getItemCount() > 0) {
            this.refreshLayout.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            return;
        }
        this.refreshLayout.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops focus from the search field whenever the screen returns to the foreground.
        this.searchView.clearFocus();
    }

    public void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        boolean deleted;
        AlbumInfo albumInfo = this.videos.get(this.selectedPosition);
        File file = new File(albumInfo.getPath());
        // A missing file counts as deleted, so its repository row can still be removed and the
        // list cleaned up.
        if (file.exists()) {
            deleted = file.delete();
            if (!deleted) {
                ToastUtils.showToast(getContext(), getString(R.string.msg_delete_video_failed), Toast.LENGTH_SHORT);
            }
        } else {
            deleted = true;
        }
        if (deleted) {
            // The list only changes when the repository reports at least one row deleted;
            // otherwise the failure toast is shown.
            if (VideoRepository.deleteVideo(getContext(), albumInfo.getId()) > 0) {
                this.videoAdapter.remove(albumInfo);
                // selectedPosition is used as the removed index, so it must still point at this
                // video.
                this.videoAdapter.notifyItemRemoved(this.selectedPosition);
                SharedPreferences defaultPrefs = MediaUtils.getDefaultPrefs(requireContext());
                // If the deleted file was the last-played video, PLAY_LAST_VIDEO is switched off.
                if (albumInfo.getPath().equals(defaultPrefs.getString(LAST_VIDEO_PATH, ""))) {
                    defaultPrefs.edit().putBoolean(PLAY_LAST_VIDEO, false).apply();
                }
                ToastUtils.showToast(getContext(), getString(R.string.msg_delete_video_success), Toast.LENGTH_SHORT);
                return;
            }
            ToastUtils.showToast(getContext(), getString(R.string.msg_delete_video_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onDetail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.action_details);
        AlbumInfo albumInfo = this.videos.get(this.selectedPosition);
        // The message has three lines: title, duration formatted by MediaUtils.formatDuration, and
        // the full file path.
        builder.setMessage(getString(R.string.title) + ": " + albumInfo.getName() + "\n" + getString(R.string.duration) + ": " + MediaUtils.formatDuration(albumInfo.getDuration()) + "\n" + getString(R.string.path) + ": " + albumInfo.getPath());
        builder.setPositiveButton(R.string.dialog_btn_ok, null);
        builder.show();
    }

    @Override
    public void onShare() {
        AlbumInfo albumInfo = this.videos.get(this.selectedPosition);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The read-permission grant lets the receiving app open the URI returned by
        // UriUtils.getFileUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, UriUtils.getFileUri(getContext(), new File(albumInfo.getPath())));
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
    }

    @Override
    public void onRename() {
        String name = this.videos.get(this.selectedPosition).getName();
        int lastIndexOf = name.lastIndexOf(".");
        // The extension is stripped for editing, so "clip.mp4" is offered as "clip". A name like
        // ".hidden" has its dot at index 0 and is offered unchanged.
        if (lastIndexOf > 0) {
            name = name.substring(0, lastIndexOf);
        }
        DialogUtils.showRenameDialog(getContext(), getString(R.string.rename), name, getString(R.string.msg_video_title_empty), new VideoListRenameOkAdapter(this));
    }

    public void onRenameConfirmed(String name) {
        String newName = name.trim();
        // The input is trimmed before the empty check, so a name of only spaces is rejected.
        if (TextUtils.isEmpty(newName)) {
            ToastUtils.showToastRes(getActivity(), R.string.msg_video_title_empty, Toast.LENGTH_SHORT);
        } else {
            renameVideo(newName);
        }
    }

    public void renameVideo(String newName) {
        AlbumInfo albumInfo = this.videos.get(this.selectedPosition);
        String oldPath = albumInfo.getPath();
        // The extension and directory come from the old path. "/sdcard/Movies/clip.mp4" renamed to
        // "trip" becomes "/sdcard/Movies/trip.mp4".
        String extension = oldPath.substring(oldPath.lastIndexOf("."));
        String newPath = oldPath.substring(0, oldPath.lastIndexOf("/")) + "/" + newName + extension;
        // The new path is compared case-insensitively against every video the adapter holds in
        // allVideos, so "Trip.MP4" also counts as taken.
        for (AlbumInfo video : this.videoAdapter.allVideos) {
            if (newPath.equalsIgnoreCase(video.getPath())) {
                ToastUtils.showToastRes(getActivity(), R.string.msg_file_path_exist, Toast.LENGTH_SHORT);
                return;
            }
        }
        if (new File(oldPath).renameTo(new File(newPath))) {
            // The model name keeps the extension, while LAST_VIDEO_TITLE below is stored without
            // it.
            albumInfo.setName(newName + extension);
            albumInfo.setPath(newPath);
            VideoRepository.updateVideo(requireContext(), albumInfo.getName(), albumInfo.getPath(), albumInfo.getId());
            this.videoAdapter.update(this.selectedPosition, albumInfo);
            this.videoAdapter.notifyDataSetChanged();
            SharedPreferences defaultPrefs = MediaUtils.getDefaultPrefs(requireContext());
            if (oldPath.equals(defaultPrefs.getString(LAST_VIDEO_PATH, ""))) {
                SharedPreferences.Editor edit = defaultPrefs.edit();
                edit.putString(LAST_VIDEO_PATH, newPath);
                edit.putString(LAST_VIDEO_TITLE, newName);
                edit.apply();
            }
            ToastUtils.showToastRes(getActivity(), R.string.rename_video_success, Toast.LENGTH_SHORT);
            return;
        }
        ToastUtils.showToastRes(getActivity(), R.string.rename_video_fail, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDelete() {
        new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle).setTitle(R.string.delete).setMessage(R.string.msg_confirm_delete_video).setPositiveButton(R.string.dialog_btn_ok, new VideoDeleteConfirmListener(this)).setNegativeButton(R.string.dialog_btn_cancel, null).show();
    }

    /**
     * Uses the same check and collapse as closeSearch and returns whether the search view was
     * expanded.
     */
    public boolean collapseSearch() {
        if (this.searchView.isIconified()) {
            return false;
        }
        this.searchView.onActionViewCollapsed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
