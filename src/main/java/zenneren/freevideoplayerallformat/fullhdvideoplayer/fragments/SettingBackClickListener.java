/*
 * Holds only the SettingFragment set at construction. Each click calls straight through to it,
 * with no state or checks of its own.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;

/**
 * Forwards clicks, with the clicked view, to SettingFragment.popBack.
 */
public final class SettingBackClickListener implements View.OnClickListener {
    public final SettingFragment target;

    public SettingBackClickListener(SettingFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.popBack(view);
    }
}
