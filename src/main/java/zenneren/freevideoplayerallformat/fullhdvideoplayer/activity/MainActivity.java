/*
 * Runs the app's main screen: a navigation drawer, a content area that switches between a
 * music-side fragment and a video fragment, and a sliding bottom panel that holds a
 * PlaySongFragment. onCreate builds the layout first and only then creates the static MainHandler.
 * PlaybackService messages reach this activity through that handler and its on... methods. Those
 * methods always update the panel fragment and then update the content fragment according to its
 * type. onStart binds to and starts PlaybackService, the inner connection stores the service
 * reference, and onStop unbinds. Shuffle, repeat and current-song state live in the static
 * PlayerState.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.lang.ref.WeakReference;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments.BaseDetailFragment;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments.MainFragment;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments.PlaySongFragment;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments.SettingFragment;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments.VideoFragment;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments.VideoListFragment;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments.PlaylistDetailFragment;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.service.PlaybackService;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * When the launching intent carries this action, initLayout shows the music fragment and
     * setupSlidingPanel may open the panel expanded. SplashActivity passes the action on to the
     * next screen.
     */
    public static final String ACTION_EXPANDED_PANEL = "action_expanded_panel";
    /**
     * Set to true in onCreate and false in onDestroy. Because it is static, it reflects whichever
     * instance most recently ran one of those two methods.
     */
    public static boolean isActive;
    /**
     * Static, and null before the first onCreate and after onDestroy, so code that sends to it
     * must check for null first.
     */
    public static MainHandler mainHandler;
    /**
     * Holds bindService's result from onStart so that onStop unbinds only after a successful bind.
     */
    public boolean isBound = false;
    public SharedPreferences preferences;
    public DrawerLayout drawerLayout;
    public SlidingUpPanelLayout slidingLayout;
    public ServiceConnection serviceConnection = new PlaybackServiceConnection();
    public PlaybackService playbackService;
    /**
     * Created in setupSlidingPanel during onCreate. The forwarding methods below dereference it
     * without a null check, so they depend on onCreate having run.
     */
    public PlaySongFragment panelFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.preferences = MediaUtils.getDefaultPrefs(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        initLayout();
        // The handler is assigned only after initLayout, so a queued service message can never
        // reach an activity whose panelFragment is still unset.
        mainHandler = new MainHandler(this);
        isActive = true;
        // An empty hook that runs last in onCreate, after the layout and handler are ready.
        onLayoutReady();
    }

    
    /**
     * The order matters. The panel listener added in setupSlidingPanel uses drawerLayout, so the
     * drawer must be set up first. slidingLayout must exist before showMusicFragment or
     * showVideoFragment sets the panel height.
     */
    public void initLayout() {
        setupDrawer();
        loadPlaybackSettings();
        setupSlidingPanel();
        // The music fragment is chosen when pref_playing_type is 1 or the intent asks for the
        // expanded panel. For example, a type of 0 with a plain launch intent shows the video
        // fragment.
        if (this.preferences.getInt("pref_playing_type", 0) == 1 || (getIntent() != null && ACTION_EXPANDED_PANEL.equals(getIntent().getAction()))) {
            showMusicFragment();
        } else {
            showVideoFragment();
        }
    }

    
    public void showMusicFragment() {
        // Replaces the content without adding to the back stack, so Back does not return to the
        // previous section.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, MainFragment.newInstance()).commit();
        // The collapsed panel becomes visible at playback_control_height, and the settings drawer
        // entry is shown only in this mode.
        this.slidingLayout.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.playback_control_height));
        findViewById(R.id.fake_playback_control).setVisibility(View.VISIBLE);
        findViewById(R.id.nav_setting).setVisibility(View.VISIBLE);
    }

    public void showVideoFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, VideoFragment.newInstance()).commit();
        // A panel height of 0 hides the collapsed player bar in video mode, and the settings entry
        // is hidden too.
        this.slidingLayout.setPanelHeight(0);
        findViewById(R.id.fake_playback_control).setVisibility(View.GONE);
        findViewById(R.id.nav_setting).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent serviceIntent = new Intent(this, PlaybackService.class);
        // BIND_AUTO_CREATE creates the service if needed. The startService call that follows keeps
        // the service running after onStop unbinds.
        this.isBound = bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        startService(serviceIntent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinds whenever onStart bound, whether or not the connection has reported a service yet.
        if (this.isBound) {
            unbindService(this.serviceConnection);
            this.isBound = false;
        }
    }

    
    public void loadPlaybackSettings() {
        // Copies the three saved toggles into the static PlayerState flags. Each defaults to false
        // when it was never saved.
        PlayerState.shuffleEnabled = this.preferences.getBoolean("pref_shuffle", false);
        PlayerState.repeatAllEnabled = this.preferences.getBoolean("pref_repeat_all", false);
        PlayerState.repeatOneEnabled = this.preferences.getBoolean("pref_repeat_one", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Message 9 is sent only when a current song is set (-1 means none), playback is paused and
        // the service reports itself running.
        if (PlayerState.currentSongId != -1 && PlayerState.paused && PlaybackService.serviceRunning) {
            PlaybackService.playerHandler.sendEmptyMessage(9);
        }
    }

    public void checkProVersion() {
        // Counts calls in pref_buy_pro_version, starting from 1, but only while the named package
        // is not installed. For example, a stored 4 is checked against the multiple-of-5 test and
        // then saved as 5.
        if (!MediaUtils.isPackageInstalled("zenneren.freevideoplayerallformat.fullhdvideoplayer.pro", getPackageManager())) {
            SharedPreferences prefs = MediaUtils.getDefaultPrefs(this);
            int launchTime = prefs.getInt("pref_buy_pro_version", 1);
    
            if (launchTime % 5 == 0) {
            }
    
            prefs.edit().putInt("pref_buy_pro_version", launchTime + 1).apply();
        }
    }
    
    public void setupDrawer() {
        this.drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle is only registered as a listener here, and both of its overrides just call
        // super.
        this.drawerLayout.addDrawerListener(new ActionBarDrawerToggle(this, this.drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        });
        // Every drawer entry is routed to onClick, which closes the drawer after handling the
        // entry.
        findViewById(R.id.nav_setting).setOnClickListener(this);
        findViewById(R.id.nav_rate).setOnClickListener(this);
        findViewById(R.id.nav_feedback).setOnClickListener(this);
        findViewById(R.id.nav_info).setOnClickListener(this);
        findViewById(R.id.nav_more_app).setOnClickListener(this);
        findViewById(R.id.nav_our_apps).setOnClickListener(this);
        findViewById(R.id.nav_video).setOnClickListener(this);
        findViewById(R.id.nav_music).setOnClickListener(this);
        findViewById(R.id.nav_pro).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // The statics are cleared before super.onDestroy so that the service stops posting to this
        // instance.
        isActive = false;
        mainHandler = null;
        super.onDestroy();
    }

    public void lockDrawer(int mode) {
        // Passes the mode straight to DrawerLayout with no change.
        this.drawerLayout.setDrawerLockMode(mode);
    }

    public void lockDrawerStart() {
        this.drawerLayout.setDrawerLockMode(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        Intent startMain;
        // Back is handled in order: close an open drawer, else collapse an expanded panel, else
        // collapse a search or pop the back stack, and only when none applies go to the home screen.
        if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawers();
        } else if (this.slidingLayout.getPanelState() == PanelState.EXPANDED) {
            this.slidingLayout.setPanelState(PanelState.COLLAPSED);
            if (System.currentTimeMillis() % 5 == 0) {
                onNavigationDone();
            }
        } else {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_layout);
            // collapseSearch returning true means the fragment consumed Back. Only a false result,
            // or another fragment type, lets handling continue to the back stack.
            if (!(currentFragment instanceof VideoListFragment) || !((VideoListFragment) currentFragment).collapseSearch()) {
                if (!(currentFragment instanceof VideoFragment) || !((VideoFragment) currentFragment).collapseSearch()) {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    } else {
                        // With nothing left to pop, the home screen is brought forward instead of
                        // finishing the activity, so the activity stays alive.
                        startMain = new Intent("android.intent.action.MAIN");
                        startMain.addCategory("android.intent.category.HOME");
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                    }

                }

            }
        }
    }

    
    public void setPanelState(PanelState state) {
        this.slidingLayout.setPanelState(state);
    }

    public void collapsePanel() {
        this.slidingLayout.setPanelState(PanelState.COLLAPSED);
    }

    public void setupSlidingPanel() {
        this.slidingLayout = findViewById(R.id.sliding_layout);
        // There are three cases. Without the expand action, the default panel fragment is used.
        // With the action but an empty playlist or a currentIndex of -1, the default fragment is
        // used and the panel stays collapsed. Otherwise the panel is expanded and the fragment is
        // created with true.
        if (getIntent() == null || !ACTION_EXPANDED_PANEL.equals(getIntent().getAction())) {
            this.panelFragment = PlaySongFragment.newInstance();
        } else if (PlayerState.playlist.isEmpty() || PlayerState.currentIndex == -1) {
            this.panelFragment = PlaySongFragment.newInstance();
        } else {
            this.slidingLayout.setPanelState(PanelState.EXPANDED);
            this.panelFragment = PlaySongFragment.newInstance(true);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.dragView, this.panelFragment).commit();
        // The slide listener is attached after the fragment transaction is queued, and it forwards
        // to the panelFragment field set just above.
        this.slidingLayout.addPanelSlideListener(new PanelSlideAdapter());
    }

    public int getAudioSessionId() {
        // Dereferences playbackService, which stays null until the service connection reports, so
        // this must not be called before that.
        return this.playbackService.getAudioSessionId();
    }

    public void openDrawer() {
        this.drawerLayout.openDrawer(GravityCompat.START);
    }

    public PlaybackService getPlaybackService() {
        return this.playbackService;
    }

    @Override
    public void onClick(View view) {
        // Unknown view ids match no case and still fall through to closing the drawer.
        switch (view.getId()) {
            case R.id.nav_feedback:
                MediaUtils.sendFeedbackEmail(this, getString(R.string.app_name), "feedback@developer.example");
                break;
            case R.id.nav_info:
                try {
                    String msg = getString(R.string.msg_about);
                    // Reads this app's own version name, which is appended to the about message
                    // after a colon.
                    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    DialogUtils.showMessageDialog(this, getString(R.string.menu_about), msg + ": " + versionName, null);
                    break;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.nav_more_app:
                MediaUtils.openDeveloperPage(this);
                break;
            case R.id.nav_music:
                // The content is rebuilt only when MainFragment is not already showing, so tapping
                // the current section again just closes the drawer.
                if (!(getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof MainFragment)) {
                    showMusicFragment();
                    onNavigationDone();
                    break;
                }
                break;
            case R.id.nav_pro:
                MediaUtils.openPlayStoreApp(this, "zenneren.freevideoplayerallformat.fullhdvideoplayer.pro");
                break;
            case R.id.nav_rate:
                MediaUtils.openPlayStoreApp(this, getPackageName());
                break;
            case R.id.nav_setting:
                // Unlike the two section switches, settings is added to the back stack, so Back
                // pops it and restores the previous content.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, SettingFragment.newInstance()).addToBackStack(null).commit();
                onNavigationDone();
                break;
            case R.id.nav_video:
                if (!(getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof VideoFragment)) {
                    showVideoFragment();
                    onNavigationDone();
                    break;
                }
                break;
        }
        this.drawerLayout.closeDrawers();
    }

    public void refreshHistoryPage() {
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        if (content instanceof MainFragment) {
            ((MainFragment) content).refreshHistoryPage();
        }
    }

    public void onPlaybackProgress(long[] progressInfo) {
        // Passes the service's array through unchanged. Its layout is whatever the panel fragment
        // expects.
        this.panelFragment.onPlaybackProgress(progressInfo);
    }

    public void updatePanelSongDisplay() {
        this.panelFragment.updateSongDisplay();
    }

    public void updateSong(VideoItem item, boolean removed) {
        // The panel is refreshed for every update. After that, only a BaseDetailFragment or
        // MainFragment in the content area is told about the item, and other content types receive
        // nothing.
        this.panelFragment.updateSongDisplay();

        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        if (content instanceof BaseDetailFragment) {
            ((BaseDetailFragment) content).updateSong(item, removed);
        } else if (content instanceof MainFragment) {
            ((MainFragment) content).updateSong(item, removed);
        }
    }

    public void onPlayStateChanged() {
        // The panel fragment hears about the state change first. Then the visible content fragment
        // refreshes according to its type.
        this.panelFragment.onPlaybackStateChanged();
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        if (content instanceof MainFragment) {
            ((MainFragment) content).updateCurrentFragment();
        } else if (content instanceof BaseDetailFragment) {
            ((BaseDetailFragment) content).refreshPlaybackState();
        }
    }

    /**
     * A non-null msg.obj must be a VideoItem and is removed from MainFragment's page. A null obj
     * only refreshes the page.
     */
    public void handlePlayerMessage(Message msg) {
        // The panel is synced before the message is handed to the content fragment.
        this.panelFragment.updateSongDisplayAndSync();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        if (fragment instanceof MainFragment) {
            if (msg.obj != null) {
                ((MainFragment) fragment).removeSong((VideoItem) msg.obj);
            } else {
                ((MainFragment) fragment).refreshCurrentFragment();
            }
        } else if (fragment instanceof BaseDetailFragment) {
            ((BaseDetailFragment) fragment).handlePlayerMessage(msg);
        }
    }

    public void onFavoritesChanged() {
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        // The favorites page is refreshed only if MainFragment is currently in the content area.
        if (content instanceof MainFragment) {
            ((MainFragment) content).refreshFavoritesPage();
        }
    }

    public void onPlaylistsChanged() {
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        // A playlist change refreshes either the playlists page of MainFragment or a visible
        // PlaylistDetailFragment.
        if (content instanceof MainFragment) {
            ((MainFragment) content).refreshPlaylistsPage();
        } else if (content instanceof PlaylistDetailFragment) {
            ((PlaylistDetailFragment) content).refreshPage();
        }
    }

    /**
     * An empty hook, called after a section switch, after opening settings, and from
     * onBackPressed.
     */
    public void onNavigationDone() {
    }

    /**
     * An empty hook, called once at the end of onCreate.
     */
    public void onLayoutReady() {
    }

    /**
     * Holds the activity weakly so queued messages cannot keep a destroyed activity alive, and
     * every case re-reads the reference. MSG_PAUSED and MSG_PLAYING share one action, MSG_PROGRESS
     * expects a long[] in obj, MSG_UPDATE_ALL passes the whole message, and other codes are ignored.
     */
    public static class MainHandler extends Handler {
        /**
         * Created in the constructor from the activity that runs onCreate.
         */
        WeakReference<MainActivity> activityRef;

        MainHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PlaybackService.MSG_PAUSED:
                case PlaybackService.MSG_PLAYING:
                    if (this.activityRef.get() != null) {
                        this.activityRef.get().onPlayStateChanged();
                    }
                    return;
                case PlaybackService.MSG_PROGRESS:
                    if (this.activityRef.get() != null) {
                        this.activityRef.get().onPlaybackProgress((long[]) msg.obj);
                    }
                    return;
                case PlaybackService.MSG_HISTORY:
                    if (this.activityRef.get() != null) {
                        this.activityRef.get().refreshHistoryPage();
                    }
                    return;
                case PlaybackService.MSG_UPDATE_ALL:
                    if (this.activityRef.get() != null) {
                        this.activityRef.get().handlePlayerMessage(msg);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * playbackService stays null until the first connection, so getPlaybackService callers must
     * allow for null. isBound is set when onStart binds and again once the field is assigned.
     */
    class PlaybackServiceConnection implements ServiceConnection {
        PlaybackServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            MainActivity.this.playbackService = ((PlaybackService.LocalBinder) service).getService();
            MainActivity.this.isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared here. playbackService keeps its last reference, so
            // getPlaybackService can still return it after a disconnect.
            MainActivity.this.isBound = false;
        }
    }

    class PanelSlideAdapter implements PanelSlideListener {
        PanelSlideAdapter() {
        }

        public void onSlide(View view, float percent) {
            MainActivity.this.panelFragment.onPanelSlide(percent);
        }

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            // Passes the library's slide offset straight to the panel fragment.
            MainActivity.this.panelFragment.onPanelSlide(slideOffset);
        }

        @Override
        public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
            // The drawer is locked closed while the panel is expanded, and unlocked in any other
            // state.
            if (newState == PanelState.EXPANDED) {
                // Locking the drawer closed keeps an edge swipe from opening it over the full
                // player.
                MainActivity.this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                MainActivity.this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            // The drawer lock is updated before the fragment is notified of the new state.
            MainActivity.this.panelFragment.onPanelStateChanged(newState);
        }
    }
}
