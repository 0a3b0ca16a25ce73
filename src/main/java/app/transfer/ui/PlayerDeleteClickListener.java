/*
 * Delete-button handler that pauses playback before the delete confirmation appears, so nothing
 * plays while the dialog is open.
 */
package app.transfer.ui;

import android.view.View;

public final class PlayerDeleteClickListener implements View.OnClickListener {

    public final AudioPlayerActivity player;

    public PlayerDeleteClickListener(AudioPlayerActivity player)
    {
        this.player = player;
    }

    public final void onClick(View v)
    {
        player.pausePlayback();
        player.deleteAction.run();
    }
}
