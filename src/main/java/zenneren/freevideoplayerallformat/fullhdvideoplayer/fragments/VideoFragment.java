/*
 * Hosts the main video screen: a toolbar with search and gift items, a three-tab pager of video,
 * folder and history lists, a banner ad and a floating button that replays the last video.
 * onAttach captures the hosting MainActivity when there is one, onCreateView loads the ad, and
 * onViewCreated fetches the preferences and builds the toolbar and pager. prefs, searchView and
 * playLastButton are therefore set only after that, and onResume relies on all three. Tab changes
 * swap which of search and gift is visible, and search text is sent to the video tab's list. Page
 * fragments are found by the tags FragmentPagerAdapter gives them. It also defines preference and
 * intent-extra key constants used elsewhere.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer.VPlayerActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.playback.PlaybackServiceLauncher;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;

public class VideoFragment extends Fragment {

    /**
     * The tab indices equal pager positions, and getPageFragment builds fragment tags from them.
     */
    public static final int TAB_VIDEO = 0;
    public static final int TAB_FOLDER = 1;
    public static final int TAB_HISTORY = 2;
    public static final int TAB_EXTRA = 3;

    public MenuItem searchMenuItem;
    public MenuItem giftMenuItem;
    public SearchView searchView;

    public FloatingActionButton playLastButton;
    public SharedPreferences prefs;
    /**
     * Stays null when the host is not a MainActivity, and every use checks for null first.
     */
    public MainActivity mainActivity = null;

    /**
     * These strings are the actual SharedPreferences and extra keys, so changing a value makes
     * values already stored under the old key unreachable.
     */
    public static final String PREF_VIDEO_START_TIMER = "pref_video_start_timer";
    public static final String PREF_VIDEO_TIME_COUNTDOWN = "pref_video_time_countdown";
    public static final String PREF_PLAYING_TYPE = "pref_playing_type";
    public static final String PREF_BUY_PRO_VERSION = "pref_buy_pro_version";
    public static final String PLAY_LAST_VIDEO = "play_last_video";
    public static final String LAST_VIDEO_PATH = "last_video_path";
    public static final String LAST_VIDEO_TITLE = "last_video_title";
    public static final String LAST_VIDEO_TIME = "last_video_time";
    public static final String PITCH_SPEED = "pitch_speed";
    public static final String TITLE = "title";
    public static final String PREF_SHUFFLE = "pref_shuffle";
    public static final String PREF_REPEAT_ONE = "pref_repeat_one";
    public static final String PREF_LIST_FAVORITES = "pref_list_favorites";
    public static final String PREF_LIST_HISTORY = "pref_list_history";
    public static final String PREF_LIST_HISTORY_VIDEO = "pref_list_history_video";
    public static final String PREF_TIME_COUNTDOWN = "pref_time_countdown";
    public static final String PREF_LANGUAGE = "pref_language";
    public static final String PREF_SORT_BY = "pref_sort_by";
    public static final String PREF_SORT_ORDER = "pref_sort_order";
    public static final String PREF_REPEAT_ALL = "pref_repeat_all";
    public static final String SONG_POS = "song_pos";
    public static final String SONG_ID = "song_id";
    public static final String SONG_LIST_ID = "song_list_id";
    public static final String SONG_TYPE = "song_type";
    public static final String PREF_REQ_CODE = "pref_req_code";
    public static final String PREF_START_TIME = "pref_start_time";
    public static final String PREF_ENABLE_TIMER = "pref_enable_timer";
    public static final String PREF_NUM_OF_SONG_HISTORY = "pref_num_of_song_history";
    public static final String PREF_FIRST_LAUNCH = "pref_first_launch";
    public static final String PREF_CANCEL_ENABLE_LOCK_SCREEN = "pref_cancel_enable_lock_screen";

    public static final String PATH_FOLDER = "path_folder";
    public static final String VIDEO_PATH = "video_path";
    public static final String VIDEO_NAME = "video_name";
    public static final String PLAYBACK_SPEED = "playback_speed";
    public static final String PREF_ENABLE_VIDEO_TIMER = "pref_enable_video_timer";


    public VideoFragment() {
        // Required empty public constructor
    }

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The instanceof check leaves mainActivity null under any other host instead of failing on
        // the cast.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // Ads are initialized with the app id each time the view is created, then a default banner
        // request is loaded into the layout's ad view.
        MobileAds.initialize(getActivity(), getString(R.string.admob_app_id));
        AdView mAdView = view.findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mainActivity != null) {
            // Unlocks the navigation drawer while this screen is shown.
            mainActivity.lockDrawer(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        // prefs is assigned here, not in onCreate, so everything that reads it, including
        // onResume, depends on onViewCreated having run.
        prefs = MediaUtils.getDefaultPrefs(requireContext());
        setupToolbar(view);
        setupViewPager(view);
    }

    public void setupViewPager(View view) {
        playLastButton = view.findViewById(R.id.btn_play_last_video);
        playLastButton.setOnClickListener(new PlayLastClickListener(this));
        PagerAdapter adapter = new VideoPagerAdapter(getChildFragmentManager());
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // With three pages, a limit of 2 keeps every tab attached from any position, so
        // getPageFragment can find the other tabs once the pager has laid out.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // The tab labels come from VideoPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void onPlayLastClick(View v) {
        // With no saved path, nothing happens. Otherwise, background playback is paused if it is
        // not already paused, and the player opens with the saved title, the path and the saved
        // position; the position defaults to 0, the start.
        final String path = prefs.getString(LAST_VIDEO_PATH, null);
        if (path != null) {
            if (!PlayerState.paused) {
                PlaybackServiceLauncher.pause(getContext());
            }
            Intent newIntent = new Intent(getActivity(), VPlayerActivity.class);
            newIntent.putExtra(VIDEO_NAME, prefs.getString(LAST_VIDEO_TITLE, ""));
            newIntent.putExtra(VIDEO_PATH, path);
            newIntent.putExtra(LAST_VIDEO_TIME, prefs.getLong(LAST_VIDEO_TIME, 0));
            requireActivity().startActivity(newIntent);
        }
    }

    public void updatePlayLastButton(boolean play_last_btn) {
        // When the flag is off, the button is left as it is, which after onResume means hidden.
        if (!prefs.getBoolean(PLAY_LAST_VIDEO, false)) {
            return;
        }
        if (play_last_btn) {
            // The isShown checks skip calling show or hide when the button is already in that
            // state.
            if (!playLastButton.isShown()) playLastButton.show();
        } else {
            if (playLastButton.isShown()) playLastButton.hide();
        }
    }

    public void hidePlayLastButton() {
        if (playLastButton.isShown()) {
            playLastButton.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the button only if the flag is set and the saved file still exists. If the file
        // was deleted, the flag is cleared so that later updatePlayLastButton calls no longer show
        // the button.
        if (prefs.getBoolean(PLAY_LAST_VIDEO, false)) {
            String path = prefs.getString(LAST_VIDEO_PATH, null);
            if (path != null && new File(path).exists()) {
                playLastButton.show();
            } else {
                playLastButton.hide();
                prefs.edit().putBoolean(PLAY_LAST_VIDEO, false).apply();
            }
        } else {
            playLastButton.hide();
        }
        // Drops focus from the search field whenever the screen resumes.
        searchView.clearFocus();
    }

    public void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.nav_video);
        toolbar.setNavigationIcon(R.drawable.ic_nav);
        toolbar.setNavigationOnClickListener(new VideoNavigationClickListener(this));

        toolbar.inflateMenu(R.menu.menu_video);
        toolbar.setOnMenuItemClickListener(new VideoMenuAdapter(this));

        // The cast assumes the menu's search item declares a SearchView as its action view;
        // submitted and changed text both go to filterList.
        searchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchQueryListener());

        giftMenuItem = toolbar.getMenu().findItem(R.id.action_gift);
        searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
        // Gift starts hidden because the pager opens on TAB_VIDEO, and onTabSelected only runs
        // when the page changes.
        toolbar.getMenu().findItem(R.id.action_gift).setVisible(false);
    }


    /**
     * Gift asks MainActivity to finish navigation. The method returns false for every item.
     */
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_gift) {
            if (mainActivity != null) {
                mainActivity.onNavigationDone();
            }
        }
        return false;
    }

    public void onNavigationClick(View view) {
        searchView.clearFocus();
        if (mainActivity != null)
            mainActivity.openDrawer();
    }

    class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Submit returns true to mark the query handled, while a text change returns false;
            // both filter the same way.
            filterList(s);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            filterList(s);
            return false;
        }
    }

    public void filterList(@NonNull String query) {
        // Only the video tab is filtered. If that page has not been created yet, this does
        // nothing.
        Fragment fragment = getPageFragment(TAB_VIDEO);
        if (fragment instanceof RefreshableListFragment) {
            ((RefreshableListFragment) fragment).filter(query);
        }
    }

    public class VideoPagerAdapter extends FragmentPagerAdapter {

        VideoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case TAB_VIDEO:
                    return RefreshableListFragment.newInstance(TAB_VIDEO);
                case TAB_FOLDER:
                    return new FolderListFragment();
                case TAB_HISTORY:
                    return RefreshableListFragment.newInstance(TAB_HISTORY);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TAB_VIDEO:
                    return getString(R.string.nav_video);
                case TAB_FOLDER:
                    return getString(R.string.folders);
                case TAB_HISTORY:
                    return getString(R.string.history);
            }
            return null;
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            onTabSelected(position);
            // Re-shows the play-last button on every tab switch, as long as the flag is still set.
            updatePlayLastButton(true);
        }

        public void onLegacyPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        public void onLegacyPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        public void onLegacyPageScrollStateChanged(int i) {

        }
    }

    public void onTabSelected(int position) {
        if (position == TAB_VIDEO) {
            searchMenuItem.setVisible(true);
            giftMenuItem.setVisible(false);
        } else {
            // Collapses an expanded search before hiding its menu item, so the field is not left
            // open on a tab without search.
            collapseSearch();
            searchMenuItem.setVisible(false);
            giftMenuItem.setVisible(true); // show gift icon on the Folders and History tabs
        }
    }

    public Fragment getPageFragment(int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager's view id
        // plus ":" plus the item id, which by default is the position. Returns null for a page not
        // yet created.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    public void refreshFolders() {
        // Does nothing until the folders page exists.
        Fragment fragment = getPageFragment(TAB_FOLDER);
        if (fragment instanceof FolderListFragment) {
            ((FolderListFragment) fragment).refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void clearSearchFocus() {
        // Clears focus only while the search field is expanded.
        if (!searchView.isIconified())
            searchView.clearFocus();
    }

    public boolean collapseSearch() {
        // The return value tells the caller whether anything was actually collapsed: false when
        // already iconified, true after collapsing.
        if (searchView.isIconified()) {
            return false;
        } else {
            searchView.onActionViewCollapsed();
            return true;
        }
    }

    /**
     * Refreshes the other list after a change in one. A change in Videos refreshes History, and a
     * change in any other tab refreshes Videos.
     */
    public void refreshOtherPage(int page) {
        Fragment fragment;
        // For example, a change reported by the folders tab (page 1) refreshes the video tab, and
        // a change on the video tab (page 0) refreshes history.
        if (page == TAB_VIDEO) {
            fragment = getPageFragment(TAB_HISTORY);
        } else {
            fragment = getPageFragment(TAB_VIDEO);
        }
        // If the target page has not been created yet, nothing is refreshed.
        if (fragment instanceof RefreshableListFragment) {
            ((RefreshableListFragment) fragment).refresh();
        }
    }
}
