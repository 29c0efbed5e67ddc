/*
 * Forwards each checked-state change to DialogUtils.toggleSeekBar with the seek bar, preferences
 * and context it was built with, plus the toggled button and its new state; it holds no logic of
 * its own.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatSeekBar;

public final class SeekBarToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final Context context;
    public final AppCompatSeekBar bar;
    public final SharedPreferences preferences;

    public SeekBarToggleListener(AppCompatSeekBar bar, SharedPreferences preferences, Context context) {
        super();
        this.bar = bar;
        this.preferences = preferences;
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DialogUtils.toggleSeekBar(bar, preferences, context, buttonView, isChecked);
    }

}
