/*
 * Confirm button of a delete dialog in the audio player: it deletes the given file and then drops
 * the current track and closes the player.
 */
package app.transfer.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final AudioPlayerActivity owner;
    public final File file;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        AudioPlayerActivity audioPlayerActivity = this.owner;
        File file = this.file;
        dialogInterface.cancel();
        // All of the cleanup is gated on the delete returning true; if it fails, the dialog is
        // still cancelled and the player keeps running.
        if (new File(file.getPath()).delete()) {
            // Stops the pending progress updates before the current track is removed and the
            // activity finishes.
            audioPlayerActivity.handler.removeCallbacks(audioPlayerActivity.progressUpdater);
            audioPlayerActivity.playlist.remove(audioPlayerActivity.currentIndex);
            Toast.makeText(audioPlayerActivity, "Delete Successfully", Toast.LENGTH_SHORT).show();
            audioPlayerActivity.finish();
        }
    }

    public DeleteConfirmListener(AudioPlayerActivity audioPlayerActivity, File file) {
        this.owner = audioPlayerActivity;
        this.file = file;
    }
}
