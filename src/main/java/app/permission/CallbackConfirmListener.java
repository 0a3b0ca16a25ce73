/*
 * A confirming button click closes the dialog and then tells the TransferControl to acknowledge. A
 * null dialog or a null control is skipped rather than failing.
 */
package app.permission;

import android.content.DialogInterface;

import app.transfer.callback2.TransferControl;

public final class CallbackConfirmListener implements DialogInterface.OnClickListener {
    public final TransferControl callback;

    public CallbackConfirmListener(TransferControl transferControl) {
        this.callback = transferControl;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        TransferControl transferControl = this.callback;
        int mode = BaseShareActivity.DEFAULT_MODE;
        // The dialog is dismissed before acknowledge, so it closes even when that call throws.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        if (transferControl != null) {
            transferControl.acknowledge();
        }
    }
}
