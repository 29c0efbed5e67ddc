/*
 * Hosts the main tabbed screen: a toolbar, an ad banner and a ViewPager whose tab pages are nested
 * fragments built by the inner TabPagerAdapter. The view is set up in onViewCreated in a fixed
 * order (toolbar, pager, optional views), and the pager must exist before the public helpers run,
 * since each of them finds a page fragment through findPageFragment and the pager. Those helpers
 * pass song, playlist and history updates on to the page fragments, and the drawer lock follows
 * the fragment's start and stop.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;

public class MainFragment extends Fragment {
    /**
     * Stays null when the host activity is not a MainActivity, so every drawer call checks it
     * first.
     */
    public MainActivity mainActivity = null;
    public ViewPager viewPager;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The instanceof check leaves mainActivity null for any other host instead of throwing
        // ClassCastException.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        MobileAds.initialize(getActivity(), getString(R.string.admob_app_id));
        // Each new view loads its own ad request, so a view recreated after returning from the
        // back stack loads the banner again.
        AdView mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupViewPager assigns viewPager here, so methods that read viewPager.getCurrentItem()
        // throw NullPointerException if called before this point.
        setupToolbar(view);
        setupViewPager(view);
        setupOptionalViews(view);
    }

    /**
     * Empty hook run last in onViewCreated, so an override can use the toolbar and pager already
     * set up.
     */
    public void setupOptionalViews(View view) {
    }

    public void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.nav_music);
        toolbar.setNavigationIcon(R.drawable.ic_nav);
        // The click listener and the menu listener are both given this fragment, not the activity.
        toolbar.setNavigationOnClickListener(new MainMenuClickListener(this));
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setOnMenuItemClickListener(new ToolbarMenuAdapter(this));
    }

    public boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                // Search is handled here for every page and returns true; all other items go to
                // the current page below.
                replaceFragment(SearchFragment.newInstance());
                return true;
        }
        // The sort and clear-history items belong to the song list on the current page.
        Fragment page = findPageFragment(viewPager.getCurrentItem());
        // Returns false when the current page has not been created yet (page is null) or is not a
        // song list.
        return page instanceof SongListFragment && ((SongListFragment) page).onMenuItemClick(item);
    }

    public void onNavigationClick(View v) {
        if (mainActivity != null)
            mainActivity.lockDrawerStart();
    }

    public void replaceFragment(@NonNull Fragment fragment) {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Swaps the whole content area and adds the change to the back stack, so Back brings this
        // fragment back.
        transaction.replace(R.id.content_layout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    public void setupViewPager(View view) {
        TabPagerAdapter adapter;
        TabLayout tabStrip = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager keeps the pages nested in this fragment, and findPageFragment
        // looks them up in that same manager.
        adapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // The tabs take their labels from TabPagerAdapter.getPageTitle.
        tabStrip.setupWithViewPager(viewPager);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The drawer can only be opened by swiping while this fragment is started.
        if (mainActivity != null)
            mainActivity.lockDrawer(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onStop() {
        // Locks the drawer closed before super.onStop so other screens cannot open it.
        if (mainActivity != null)
            mainActivity.lockDrawer(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void removeSong(VideoItem videoItem) {
        // Acts only on the page being shown; other pages are left unchanged.
        Fragment fragment = findPageFragment(viewPager.getCurrentItem());
        if (fragment instanceof SongListFragment) {
            ((SongListFragment) fragment).removeSong(videoItem);
        }
    }

    public void refreshCurrentFragment() {
        Fragment fragment = findPageFragment(viewPager.getCurrentItem());
        if (fragment instanceof SongListFragment) {
            ((SongListFragment) fragment).scrollToPlayingSong();
        }
    }

    public void updateCurrentFragment() {
        Fragment fragment = findPageFragment(viewPager.getCurrentItem());
        if (fragment instanceof SongListFragment) {
            ((SongListFragment) fragment).highlightPlayingSong();
        }
    }

    public void updateSong(VideoItem videoItem, boolean removed) {
        Fragment fragment = findPageFragment(viewPager.getCurrentItem());
        if (fragment instanceof SongListFragment) {
            // The removed flag picks the action: true drops the item from the list, false replaces
            // it with the updated copy.
            if (removed)
                ((SongListFragment) fragment).removeSong(videoItem);
            else
                ((SongListFragment) fragment).replaceSong(videoItem);
        }
    }

    public void refreshFavoritesPage() {
        // Targets the fixed favorites position rather than the current page, so it also works
        // while another tab is shown, but does nothing if that page has not been created yet.
        Fragment fragment = findPageFragment(TabPagerAdapter.PAGE_FAVORITE);
        if (fragment instanceof SongListFragment) {
            ((SongListFragment) fragment).loadSongs();
        }
    }

    public void refreshPlaylistsPage() {
        Fragment fragment = findPageFragment(TabPagerAdapter.PAGE_PLAYLIST);
        if (fragment instanceof PlaylistFragment) {
            ((PlaylistFragment) fragment).reloadPlaylists();
        }
    }

    public void refreshHistoryPage() {
        Fragment fragment = findPageFragment(TabPagerAdapter.PAGE_HISTORY);
        if (fragment instanceof SongListFragment) {
            ((SongListFragment) fragment).loadSongs();
        }
    }

    public void onMenuClick(View v) {
        if (mainActivity != null)
            mainActivity.openDrawer();
    }

    // FragmentPagerAdapter tags its pages with the pager's view id and the position
    public Fragment findPageFragment(int page) {
        // Returns null for a page the adapter has not built yet, which is why each caller tests
        // the result with instanceof.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * The positions index getItem, getPageTitle and findPageFragment alike, so reordering them
         * changes all three.
         */
        static final int PAGE_MUSIC = 0;
        static final int PAGE_ALBUM = 1;
        static final int PAGE_ARTIST = 2;
        static final int PAGE_PLAYLIST = 3;
        static final int PAGE_FAVORITE = 4;
        static final int PAGE_HISTORY = 5;
        /**
         * Must equal the number of positions handled in getItem and getPageTitle.
         */
        static final int PAGE_COUNT = 6;

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Three of the six pages share SongListFragment, and each gets its own first and third
            // arguments and its own title.
            switch (position) {
                case PAGE_MUSIC:
                    return SongListFragment.newInstance(7, getString(R.string.title_all_musics), -1L);
                case PAGE_ALBUM:
                    return AlbumListFragment.newInstance();
                case PAGE_ARTIST:
                    return ArtistListFragment.newInstance();
                case PAGE_PLAYLIST:
                    return PlaylistFragment.newInstance();
                case PAGE_FAVORITE:
                    return SongListFragment.newInstance(1, getString(R.string.title_all_favorites), -3L);
                case PAGE_HISTORY:
                    return SongListFragment.newInstance(2, getString(R.string.title_all_history), -2L);
            }

            return null;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles repeat the strings passed to the song-list pages in getItem, so a tab label
            // matches its page's title.
            switch (position) {
                case PAGE_MUSIC:
                    return getString(R.string.title_all_musics);
                case PAGE_ALBUM:
                    return getString(R.string.albums);
                case PAGE_ARTIST:
                    return getString(R.string.artists);
                case PAGE_PLAYLIST:
                    return getString(R.string.playlists);
                case PAGE_FAVORITE:
                    return getString(R.string.title_all_favorites);
                case PAGE_HISTORY:
                    return getString(R.string.history);
            }
            return null;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
