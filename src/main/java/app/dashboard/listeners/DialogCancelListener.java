/*
 * Dialog button handler that cancels the dialog it was clicked in, whatever the button index; the
 * static instance holds no state, so dialogs can share it.
 */
package app.dashboard.listeners;

import android.content.DialogInterface;

import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public static final DialogCancelListener instance = new DialogCancelListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = DashboardActivity.DEFAULT_INT_ZERO;
        dialogInterface.cancel();
    }
}
