/*
 * A button handler that clears the sender activity's alertDialog field before finishing that
 * activity, so the field is already empty when the screen closes.
 */
package app.transfer.ui;

import android.content.DialogInterface;

import com.evdadex.share.activity.SenderDeviceActivity;

public class SenderExitListener implements DialogInterface.OnClickListener {
    public final SenderDeviceActivity activity;

    public SenderExitListener(SenderDeviceActivity senderDeviceActivity) {
        this.activity = senderDeviceActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.alertDialog = null;
        activity.finish();
    }
}
