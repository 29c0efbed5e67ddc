package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.util.DialogUtils;

/**
 * Confirming calls clearHistory with no arguments; the adapter holds nothing beyond the fragment.
 */
public final class ConfirmOkAdapter implements DialogUtils.ConfirmCallback {
    public final SongListFragment target;

    public ConfirmOkAdapter(SongListFragment target) {
        this.target = target;
    }

    @Override
    public final void onOkClick() {
        target.clearHistory();
    }
}
