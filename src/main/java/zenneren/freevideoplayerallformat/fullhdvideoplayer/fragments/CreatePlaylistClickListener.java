/*
 * Forwards each click, with the clicked view, to PlaylistChooserDialog.showCreatePlaylistDialog;
 * the listener keeps no state beyond the dialog it was built with.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.fragments;

import android.view.View;

public final class CreatePlaylistClickListener implements View.OnClickListener {
    public final PlaylistChooserDialog dialogHost;

    public CreatePlaylistClickListener(PlaylistChooserDialog dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public final void onClick(View view) {
        this.dialogHost.showCreatePlaylistDialog(view);
    }
}
