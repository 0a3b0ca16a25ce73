/*
 * Alert callback that, on acknowledge or stop alike, clears the dialog's errorDialog and asks the
 * sender activity to dismiss its scan dialog.
 */
package app.share.ui;

import app.transfer.callback2.TransferControl;

public class DialogNavigateListener implements TransferControl {
    public final ConnectDialog dialog;

    public DialogNavigateListener(ConnectDialog connectDialog) {
        this.dialog = connectDialog;
    }

    public void acknowledge() {
        dialog.errorDialog = null;
        dialog.activity.dismissScanDialog();
    }

    public void stop() {
        dialog.errorDialog = null;
        dialog.activity.dismissScanDialog();
    }
}
