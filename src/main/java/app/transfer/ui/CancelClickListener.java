/*
 * A button handler that cancels its dialog, so the dialog's cancel listener runs; it holds no
 * state, so one shared instance serves every caller.
 */
package app.transfer.ui;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener instance = new CancelClickListener();

    public CancelClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
