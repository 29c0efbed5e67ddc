/*
 * Shows the splash screen, applies the saved language and asks for storage read and write
 * permission with Dexter. After permission, a background task checks that the saved current
 * playlist item still exists and restores playback if possible. Navigation to Splash2Activity is
 * either scheduled directly from onCreate (a later launch with network) or deferred through
 * pendingNavigation until the task calls onPermissionsReady (first launch, or no network). Either
 * route posts a 500 ms delayed start that passes on the expanded-panel action and finishes the
 * splash.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.playback.PlaybackServiceLauncher;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.PlayerState;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaLibrary;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.MediaUtils;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.service.PlaybackService;

public class SplashActivity extends AppCompatActivity {
    /**
     * The request code used to open the settings screen. When that screen returns,
     * onActivityResult asks for the permissions again.
     */
    public static final int REQUEST_CODE_SETTINGS = 1111;
    /**
     * Set in onCreate when navigation must wait for the permission task, that is, on first launch
     * or without network.
     */
    public boolean pendingNavigation = false;
    /**
     * Set to true when the background check has reported back through onPermissionsReady.
     */
    public boolean permissionsChecked = false;
    /**
     * Tracks whether the activity is between onStart and onStop.
     */
    public boolean isStarted = true;

    static class GotoSettingsListener implements DialogInterface.OnClickListener {
        /**
         * Held so that the positive button opens settings for a result on this activity.
         */
        private final Activity activity;
        private final int requestCode;

        public GotoSettingsListener(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SplashActivity.openAppSettings(this.activity, this.requestCode);
        }
    }

    public static class PermissionCheckTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * get() returns null once the activity has been collected, which is why onPostExecute and
         * notifyPermissionsReady check it first.
         */
        public WeakReference<SplashActivity> activityRef;

        PermissionCheckTask(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // If the current item's file is gone, the item is removed, playback is stopped and
            // currentIndex becomes 0, or -1 if the list is now empty. A non-empty playlist must
            // have currentIndex in range, since it is indexed directly.
            if (PlayerState.playlist.isEmpty() || new File(PlayerState.playlist.get(PlayerState.currentIndex).getPath()).exists()) {
                // With a non-empty playlist whose file exists, the && stops early, so
                // restorePlaybackState is not called and the result is false. With an empty
                // playlist, a restore is attempted.
                return Boolean.valueOf(PlayerState.playlist.isEmpty() && MediaLibrary.restorePlaybackState(this.activityRef.get()));
            }
            PlayerState.playlist.remove(PlayerState.currentIndex);
            // Playback is stopped before currentIndex is reassigned, because the removed item may
            // be the one that was playing.
            PlaybackServiceLauncher.stop(this.activityRef.get());
            if (PlayerState.playlist.isEmpty()) {
                PlayerState.currentIndex = -1;
            } else {
                // For example, with [a, b] at index 0 and a's file missing, a is removed, b
                // becomes index 0, and a restore is attempted.
                PlayerState.currentIndex = 0;
                return Boolean.valueOf(MediaLibrary.restorePlaybackState(this.activityRef.get()));
            }
            // Reached only when the removal emptied the list, so the check reduces to the restore
            // result.
            return Boolean.valueOf(PlayerState.playlist.isEmpty() && MediaLibrary.restorePlaybackState(this.activityRef.get()));
        }

        @Override
        public void onPostExecute(Boolean playbackRestored) {
            // The player service is started with action_init_player only if the activity is still
            // alive and the restore returned true.
            if (!(this.activityRef.get() == null || !playbackRestored.booleanValue())) {
                Intent startIntent = new Intent(this.activityRef.get(), PlaybackService.class);
                startIntent.setAction("action_init_player");
                this.activityRef.get().startService(startIntent);
            }
            // onPostExecute runs on the main thread, so this Handler posts back to it. The
            // readiness callback then fires after 200 ms.
            new Handler().postDelayed(new NotifyPermissionsRunnable(this), 200);
        }

        public void notifyPermissionsReady() {
            if (this.activityRef.get() != null) {
                this.activityRef.get().onPermissionsReady();
            }
        }
    }

    class PermissionListener implements MultiplePermissionsListener {
        PermissionListener() {
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            // The rationale step is skipped, and the request goes on to the system prompt at once.
            token.continuePermissionRequest();
        }

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            if (report.areAllPermissionsGranted()) {
                // Only when every permission is granted does the file check and restore run, on
                // the shared thread pool.
                new PermissionCheckTask(SplashActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                // On denial the user can go to settings or cancel. Cancelling closes the splash,
                // and onPermissionsReady never runs on this path.
                SplashActivity.showPermissionDialog(SplashActivity.this, SplashActivity.REQUEST_CODE_SETTINGS, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        onDialogCancel(dialog, which);
                    }
                });
            }
        }

        public void onDialogCancel(DialogInterface dialog, int which) {
            dialog.cancel();
            SplashActivity.this.finish();
        }

        public void showRationale(Activity activity, int requestCode, int titleId, View.OnClickListener listener) {
        }
    }

    public static void showPermissionDialog(Activity activity, int requestCode, DialogInterface.OnClickListener listener) {
        // A theme of -1 tells buildPermissionDialog to use the activity's default dialog theme.
        buildPermissionDialog(activity, -1, requestCode, listener);
    }

    public static void buildPermissionDialog(Activity activity, int theme, int requestCode, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder;
        if (theme == -1) {
            builder = new AlertDialog.Builder(activity);
        } else {
            builder = new AlertDialog.Builder(activity, theme);
        }
        builder.setTitle(R.string.title_need_permissions);
        builder.setMessage(R.string.msg_need_permission);
        builder.setPositiveButton(R.string.goto_settings, new GotoSettingsListener(activity, requestCode));
        builder.setNegativeButton(android.R.string.cancel, listener);
        // The dialog cannot be dismissed by tapping outside it or pressing Back, so the user must
        // choose settings or cancel.
        builder.setCancelable(false);
        builder.show();
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page, where the permissions can be granted.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The language comes from pref_language, defaulting to the device language, and is
        // lowercased. It is applied after setContentView, so it affects resources loaded later,
        // not this layout.
        Locale locale = new Locale(MediaUtils.getDefaultPrefs(this).getString("pref_language", Locale.getDefault().getLanguage()).toLowerCase());
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // With network on a later launch, navigation is scheduled right away without waiting for
        // permissions. With network on the first launch, or without network, navigation waits for
        // onPermissionsReady.
        if (MediaUtils.isNetworkAvailable(this)) {
            SharedPreferences preferences = MediaUtils.getDefaultPrefs(this);
            if (preferences.getBoolean("pref_first_launch", true)) {
                preferences.edit().putBoolean("pref_first_launch", false).apply();
                this.pendingNavigation = true;
            } else {
                proceedAfterSplash();
            }
        } else {
            this.pendingNavigation = true;
        }
        // The permission check runs on every path, even when navigation is already scheduled.
        requestPermissions();
    }

    public void proceedAfterSplash() {
        launchNextActivity();
    }

    public void requestPermissions() {
        Dexter.withActivity(this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new PermissionListener()).check();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isStarted = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTINGS) {
            // Coming back from settings runs the check again, so a permission that is still denied
            // shows the dialog again.
            requestPermissions();
        }
    }

    public void onPermissionsReady() {
        this.permissionsChecked = true;
        // When pendingNavigation is false, navigation was already scheduled in onCreate, so it is
        // not scheduled a second time.
        if (this.pendingNavigation) {
            launchNextActivity();
        }
    }

    public void launchNextActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, Splash2Activity.class);
                // The expanded-panel action is copied onto the next screen's intent so that
                // MainActivity can receive it later.
                if (SplashActivity.this.getIntent() != null && MainActivity.ACTION_EXPANDED_PANEL.equals(SplashActivity.this.getIntent().getAction())) {
                    intent.setAction(MainActivity.ACTION_EXPANDED_PANEL);
                }
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }
        }, 500);
    }
}
