/*
 * Dialog cancel listener that asks a TransferControl to stop when the dialog is cancelled; with a
 * null callback, cancelling does nothing further.
 */
package app.transfer.ui;

import android.content.DialogInterface;

import app.transfer.callback2.TransferControl;

public class CancelCallbackListener implements DialogInterface.OnCancelListener {
    public final TransferControl callback;


    public CancelCallbackListener(BaseShareActivity activity, TransferControl callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.stop();
        }
    }
}
