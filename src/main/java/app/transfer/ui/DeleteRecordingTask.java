/*
 * Builds and shows the yes/no dialog for deleting the player's current track; the file is fixed
 * when run() is called and handed to the yes handler.
 */
package app.transfer.ui;

import android.app.AlertDialog;

import com.galrifen.elnotia.R;

import java.io.File;

public final class DeleteRecordingTask implements Runnable {

    public final AudioPlayerActivity player;

    public DeleteRecordingTask(AudioPlayerActivity player)
    {
        this.player = player;
    }

    public final void run() {
        // Reads playlist at currentIndex, so currentIndex must be a valid index when this runs.
        File recording = player.playlist.get(player.currentIndex);
        AlertDialog.Builder alertBox =
                new AlertDialog.Builder(player);
        alertBox.setTitle(R.string.delete_recording);
        alertBox.setMessage(new StringBuilder("...\\").append(recording.getName()).toString());
        alertBox.setPositiveButton(R.string.yes, new DeleteConfirmListener(player, recording));
        alertBox.setNegativeButton(R.string.no, DeleteRecordingCancelListener.dismissInstance);
        alertBox.show();
    }
}
