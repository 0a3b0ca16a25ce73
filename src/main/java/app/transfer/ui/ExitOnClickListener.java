/*
 * Dialog button handler that closes the dialog first and then calls the activity's exitActivity.
 */
package app.transfer.ui;

import android.content.DialogInterface;

public final class ExitOnClickListener implements DialogInterface.OnClickListener {
    public final BaseShareActivity activity;
    public ExitOnClickListener(BaseShareActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        activity.exitActivity();
    }
}
