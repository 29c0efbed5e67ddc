/*
 * Subclasses SwitchCompat without adding behaviour, keeping the constructors used from code and by
 * layout inflation.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The on/off switch of the sleep-timer dialogs.
 */
public class MySwitch extends SwitchCompat {

    public MySwitch(Context context) {
        super(context);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
