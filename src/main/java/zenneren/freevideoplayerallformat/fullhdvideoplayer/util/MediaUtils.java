/*
 * Nothing here keeps state between calls, so each helper can be called from any screen with just a
 * Context. The preference getters hand back Android SharedPreferences stores, the duration and
 * percent helpers are plain long arithmetic, and the rest pass work to the platform: Intents for
 * sharing, store pages and mail, PackageManager and ConnectivityManager for checks,
 * RingtoneManager, and the ContentResolver for rows under
 * MediaStore.Audio.Media.EXTERNAL_CONTENT_URI. Methods that start activities rely on the caller's
 * Context being able to launch them.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;

/**
 * Static helpers shared by every area: preferences, time formatting, store pages, e-mail, sharing
 * and the MediaStore edits of a track.
 */
public class MediaUtils {
    /**
     * Name of a separate private prefs file; renaming it leaves the counts already saved under the
     * old name unread.
     */
    public static final String MUSIC_FOLDER_PREFS = "music_folder_prefs";

    /**
     * Same store that holds the sleep timer keys of DialogUtils and the speed and pitch of
     * PlaybackPrefs.
     */
    public static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Folder path to song count, rewritten by MediaLibrary.querySongs.
     */
    public static SharedPreferences getMusicFolderPrefs(Context context) {
        return context.getSharedPreferences(MUSIC_FOLDER_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long ms) {
        // Integer division drops the milliseconds: 3,725,999 ms gives 3725 s, which splits into 1
        // h, 2 min and 5 s.
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device language; the example above gives
            // "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        // Minutes are not padded here, so 65,000 ms gives "1:05".
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * 0..100, and 0 when the total is unknown.
     */
    public static int getProgressPercent(long currentMs, long totalMs) {
        // Also avoids a division by zero for a total that is still 0.
        if (totalMs <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps precision in long arithmetic: 30,000 of 120,000 ms
        // gives 3,000,000 / 120,000 = 25.
        return (int) (currentMs * 100 / totalMs);
    }

    public static int percentOfDurationMs(int percent, int totalMs) {
        // The long cast stops int overflow: 100 percent of 30,000,000 ms is a product of
        // 3,000,000,000, above Integer.MAX_VALUE, yet it returns 30,000,000.
        return (int) ((long) percent * totalMs / 100);
    }

    /**
     * Shares the file through a chooser, as the MediaStore content Uri of the track or, when the
     * file is not in the library, through the app's FileProvider.
     */
    public static void shareAudioFile(Context context, String path) {
        Uri uri = null;
        // The path must equal the stored DATA value exactly for the row to be found.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is used.
                uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
            cursor.close();
        }
        if (uri == null) {
            // The authority must match the one the app's FileProvider is declared with, and
            // getUriForFile throws IllegalArgumentException for a path outside its configured
            // roots.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant the receiving app could not open a content Uri owned by this app.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title lets the chooser show its default heading.
        context.startActivity(Intent.createChooser(share, null));
    }

    /**
     * Opens the store app on the package's page, or the web page when no store app is present.
     */
    public static void openPlayStoreApp(Context context, String packageName) {
        try {
            // The market scheme is handled only by a store app; with none installed the call
            // throws ActivityNotFoundException and the web page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void openDeveloperPage(Context context) {
        // The developer name comes from resources and is used as the publisher search term.
        String developer = context.getString(R.string.developer_name);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developer)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + developer)));
        }
    }

    public static void sendFeedbackEmail(Context context, String subject, String email) {
        // ACTION_SENDTO with a mailto Uri limits the handlers to mail apps; when none exists the
        // failure is only logged.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.info(e.toString());
        }
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 asks for the bare package info, used purely as an existence test;
            // NameNotFoundException means not installed.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields null, which reports false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideKeyboardFromActivity(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Falls back to the decor view so a window token exists even when nothing has focus.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Makes the track the default ringtone. The callers have checked the WRITE_SETTINGS grant.
     */
    public static void setAsRingtone(Context context, VideoItem item) {
        // The Uri is built from the item's id, so the item must be a row of the audio MediaStore
        // table.
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, item.getId());
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        ToastUtils.showToast(context, context.getString(R.string.msg_set_ringtone_success, item.getTitle()), Toast.LENGTH_SHORT);
    }

    public static void deleteTrackById(Context context, long id) {
        // The number of deleted rows is not returned, so a missing id passes silently.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Writes the renamed title and the new path to the track's MediaStore row.
     */
    public static boolean updateTrackMetadata(Context context, VideoItem item) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, item.getTitle());
        values.put(MediaStore.Audio.Media.DATA, item.getPath());
        // True only when at least one row changed; an unknown id returns false.
        return context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(item.getId())}) > 0;
    }
}
