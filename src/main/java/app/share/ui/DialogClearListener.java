/*
 * Alert callback that, on acknowledge or stop alike, clears the dialog's warningDialog, so
 * ConnectDialog.dismiss no longer closes it.
 */
package app.share.ui;

import app.transfer.callback2.TransferControl;

public class DialogClearListener implements TransferControl {
    public final ConnectDialog dialog;

    public DialogClearListener(ConnectDialog connectDialog) {
        this.dialog = connectDialog;
    }

    public void acknowledge() {
        dialog.warningDialog = null;
    }

    public void stop() {
        dialog.warningDialog = null;
    }
}
