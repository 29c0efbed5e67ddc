/*
 * Bundles a seek bar, a switch, a label and a context into one click listener; each click passes
 * these four, plus the clicked view, to DialogUtils.stepTimer. The listener keeps no state beyond
 * these references.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.view.MySwitch;

/**
 * Forwards clicks to DialogUtils.stepTimer with the seek bar, switch and label it was built
 * with.
 */
public final class TimerStepClickListener implements View.OnClickListener {

    public final AppCompatSeekBar bar;
    public final MySwitch mySwitch;
    public final TextView label;
    public final Context context;

    public TimerStepClickListener(AppCompatSeekBar bar, MySwitch mySwitch, TextView label, Context context) {
        super();
        this.bar = bar;
        this.mySwitch = mySwitch;
        this.label = label;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view goes last, so stepTimer learns which view fired as well as the fixed
        // references.
        DialogUtils.stepTimer(bar, mySwitch, label, context, v);
    }
}
