package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.playback.PlaybackServiceLauncher;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.view.MySwitch;

/**
 * The app's plain dialogs: confirm, name input, message, and the music sleep timer. The timer
 * keeps its state in pref_enable_timer, pref_time_countdown (minutes) and pref_start_time (ms),
 * which PlaybackService reads.
 */
public class DialogUtils {

    public interface ConfirmCallback {
        void onOkClick();
    }

    public interface RenameCallback {
        void onOkClick(String text);
    }

    public static void showConfirmDialog(Context context, String title, String msg, ConfirmCallback callback) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_btn_ok, new ConfirmDialogOkListener(callback))
                .setNegativeButton(R.string.dialog_btn_cancel, new ConfirmDialogCancelListener(callback))
                .show();
    }

    public static void confirmOk(ConfirmCallback callback, DialogInterface dialog, int which) {
        callback.onOkClick();
        dialog.dismiss();
    }

    public static void confirmCancel(ConfirmCallback callback, DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The edit field starts with text (none when null). emptyMsg is shown instead of calling the
     * callback when OK is pressed with a blank name.
     */
    public static void showRenameDialog(Context context, String title, String text, String emptyMsg, RenameCallback callback) {
        AppCompatEditText edit = new AppCompatEditText(context);
        edit.setSingleLine(true);
        if (text != null) {
            edit.setText(text);
            edit.setSelection(text.length());
        }
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setView(edit)
                .setPositiveButton(R.string.dialog_btn_ok, new RenameDialogOkListener(edit, context, emptyMsg, callback))
                .setNegativeButton(R.string.dialog_btn_cancel, new RenameDialogCancelListener(edit, context, emptyMsg, callback))
                .show();
    }

    public static void renameOk(AppCompatEditText edit, Context context, String emptyMsg, RenameCallback callback, DialogInterface dialog, int which) {
        String name = edit.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtils.showToast(context, emptyMsg, Toast.LENGTH_SHORT);
        } else {
            callback.onOkClick(name);
        }
        renameCancel(edit, context, emptyMsg, callback, dialog, which);
    }

    public static void renameCancel(AppCompatEditText edit, Context context, String emptyMsg, RenameCallback callback, DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        dialog.dismiss();
    }

    public static void showMessageDialog(Context context, String title, String msg, DialogInterface.OnClickListener ok) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_btn_ok, ok)
                .show();
    }

    /**
     * Music sleep timer: 0..180 minutes, -/+ one minute while the switch is off, and the switch
     * starts or cancels the countdown in the service.
     */
    public static void showTimerDialog(Activity activity) {
        SharedPreferences prefs = MediaUtils.getDefaultPrefs(activity);
        boolean enabled = prefs.getBoolean("pref_enable_timer", false);
        int minutes = prefs.getInt("pref_time_countdown", 0);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_video_timer, null);
        final AppCompatSeekBar bar = view.findViewById(R.id.seek_bar_timer);
        final TextView label = view.findViewById(R.id.text_timer);
        final MySwitch mySwitch = view.findViewById(R.id.btn_enable_timer);
        bar.setMax(180);
        bar.setProgress(5);
        label.setText(timerText(activity, 5));
        if (enabled) {
            mySwitch.setChecked(true);
            bar.setEnabled(false);
            // Remaining minutes = countdown minus the whole minutes since the start.
            long start = prefs.getLong("pref_start_time", 0);
            if (start > 0) {
                minutes -= (int) ((System.currentTimeMillis() - start) / (1000 * 60));
            }
            if (minutes > 0) {
                bar.setProgress(minutes);
                label.setText(timerText(activity, minutes));
            } else {
                bar.setEnabled(true);
            }
        }
        mySwitch.setEnabled(bar.getProgress() > 0);
        // Listeners go on after the restore, so restoring neither restarts the timer nor rewrites
        // the label.
        mySwitch.setOnCheckedChangeListener(new SeekBarToggleListener(bar, prefs, activity));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mySwitch.setEnabled(progress > 0);
                label.setText(timerText(activity, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.btn_add_one).setOnClickListener(new TimerStepClickListener(bar, mySwitch, label, activity));
        view.findViewById(R.id.btn_remove_one).setOnClickListener(new TimerStepClickListener(bar, mySwitch, label, activity));
        // A click on the switch needs nothing beyond its checked-change listener.
        mySwitch.setOnClickListener(new EmptyClickListener(bar, mySwitch, label, activity));

        new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                .setView(view)
                .show();
    }

    /**
     * On: the bar locks and its minutes are stored with now as the start. Off: the bar unlocks
     * and the three prefs are cleared. The service then reads pref_time_countdown (0 cancels).
     */
    public static void toggleSeekBar(AppCompatSeekBar bar, SharedPreferences prefs, Context context, CompoundButton button, boolean checked) {
        bar.setEnabled(!checked);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_enable_timer", checked);
        editor.putInt("pref_time_countdown", checked ? bar.getProgress() : 0);
        editor.putLong("pref_start_time", checked ? System.currentTimeMillis() : 0);
        editor.apply();
        PlaybackServiceLauncher.startTimeCountdown(context);
    }

    /**
     * One minute down for btn_remove_one, up for the other button, only while the switch is off.
     */
    public static void stepTimer(AppCompatSeekBar bar, MySwitch mySwitch, TextView label, Context context, View view) {
        int progress = bar.getProgress() + (view.getId() == R.id.btn_remove_one ? -1 : 1);
        if (!mySwitch.isChecked() && progress >= 0 && progress <= 180) {
            bar.setProgress(progress);
            label.setText(timerText(context, progress));
        }
    }

    private static String timerText(Context context, int minutes) {
        if (minutes > 0) {
            return context.getString(R.string.text_time_minute) + " " + minutes + " " + context.getString(R.string.minutes);
        }
        return context.getString(R.string.msg_set_timer);
    }
}
