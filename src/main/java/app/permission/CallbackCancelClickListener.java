/*
 * When a dialog is cancelled, for example by the back key or a touch outside it, calls stop on the
 * held TransferControl. With a null TransferControl, cancelling does nothing further.
 */
package app.permission;

import android.content.DialogInterface;

import app.transfer.callback2.TransferControl;

public final class CallbackCancelClickListener implements DialogInterface.OnCancelListener {
    public final TransferControl callback;

    public CallbackCancelClickListener(TransferControl transferControl) {
        this.callback = transferControl;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        TransferControl transferControl = this.callback;
        int i = BaseShareActivity.DEFAULT_MODE;
        if (transferControl != null) {
            transferControl.stop();
        }
    }
}
