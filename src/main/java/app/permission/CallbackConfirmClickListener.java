/*
 * Handles a confirming dialog button by dismissing the dialog and then calling acknowledge on the
 * TransferControl. Either one may be null and is then skipped.
 */
package app.permission;

import android.content.DialogInterface;

import app.transfer.callback2.TransferControl;

public final class CallbackConfirmClickListener implements DialogInterface.OnClickListener {
    public final TransferControl callback;

    public CallbackConfirmClickListener(TransferControl transferControl) {
        this.callback = transferControl;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        TransferControl transferControl = this.callback;
        int mode = BaseShareActivity.DEFAULT_MODE;
        // Dismissal runs first, so the dialog is already closed even if acknowledge throws.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        if (transferControl != null) {
            transferControl.acknowledge();
        }
    }
}
