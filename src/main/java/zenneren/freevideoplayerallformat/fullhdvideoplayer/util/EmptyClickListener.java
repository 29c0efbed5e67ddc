/*
 * A click listener that stores a seek bar, switch, label and context in final public fields but
 * reacts to no click. Attaching it still makes the view clickable, so taps are consumed without
 * any visible effect.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.view.MySwitch;

/**
 * Takes the same arguments as TimerStepClickListener, but onClick ignores them and has no effect.
 */
public final class EmptyClickListener implements View.OnClickListener {

    public final AppCompatSeekBar bar;
    public final MySwitch mySwitch;
    public final TextView label;
    public final Context context;

    public EmptyClickListener(AppCompatSeekBar bar, MySwitch mySwitch, TextView label, Context context) {
        super();
        this.bar = bar;
        this.mySwitch = mySwitch;
        this.label = label;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // DO Nothing
    }
}
