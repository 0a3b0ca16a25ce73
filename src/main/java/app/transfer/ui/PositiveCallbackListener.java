/*
 * A positive-button handler for showConfirmDialog: it dismisses the dialog, then calls acknowledge
 * on the control if one was given. The activity argument is not stored.
 */
package app.transfer.ui;

import android.content.DialogInterface;

import app.transfer.callback2.TransferControl;

public class PositiveCallbackListener implements DialogInterface.OnClickListener {
    public final TransferControl callback;

    public PositiveCallbackListener(BaseShareActivity baseShareActivity, TransferControl callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A null dialog or a null control is skipped, so either may be absent.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        if (callback != null) {
            callback.acknowledge();
        }
    }
}
