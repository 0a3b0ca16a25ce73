/*
 * Stateless button handler that just cancels its dialog, so a single shared instance can serve any
 * number of dialogs.
 */
package app.transfer.ui;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.cancel();
    }
}
