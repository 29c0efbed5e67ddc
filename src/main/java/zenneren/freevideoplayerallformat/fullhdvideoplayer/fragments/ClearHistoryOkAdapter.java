/*
 * ConfirmCallback that calls SongListFragment.clearHistory; when driven by DialogUtils.confirmOk
 * it runs only on OK, before the dialog is dismissed, never on cancel.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

public final class ClearHistoryOkAdapter implements DialogUtils.ConfirmCallback {
    public final SongListFragment target;

    public ClearHistoryOkAdapter(SongListFragment target) {
        this.target = target;
    }

    @Override
    public final void onOkClick() {
        target.clearHistory();
    }
}
