/*
 * Negative-button handler for the recording delete dialog: it cancels the dialog and leaves the
 * recording untouched.
 */
package app.transfer.ui;

import android.content.DialogInterface;

public final class DeleteRecordingCancelListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance serves every dialog because the handler keeps no state.
     */
    public static final DeleteRecordingCancelListener dismissInstance = new DeleteRecordingCancelListener();
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int flag = AudioPlayerActivity.DEFAULT_FLAG;
        dialog.cancel();
    }
}
