/*
 * Connects the file picker dialog's selection to the activity by passing the chosen paths array
 * unchanged to its onSubtitleFilesSelected handler.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.exoplayer;

import com.github.angads25.filepicker.controller.DialogSelectionListener;

public final class FilePathsSelectedListener implements DialogSelectionListener {
    public final VPlayerActivity activity;

    public FilePathsSelectedListener(VPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectedFilePaths(String[] paths) {
        this.activity.onSubtitleFilesSelected(paths);
    }
}
