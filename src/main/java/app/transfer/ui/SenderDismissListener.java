/*
 * Clears the sender activity's alertDialog field when that dialog is dismissed, so the field does
 * not keep pointing at a closed dialog.
 */
package app.transfer.ui;

import android.content.DialogInterface;

import com.evdadex.share.activity.SenderDeviceActivity;

public class SenderDismissListener implements DialogInterface.OnDismissListener {
    public final SenderDeviceActivity activity;

    public SenderDismissListener(SenderDeviceActivity senderDeviceActivity) {
        this.activity = senderDeviceActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.alertDialog = null;
    }
}
