/*
 * When the dialog it watches is cancelled, asks for confirmation through showConfirmDialog. Only
 * Yes closes the progress dialog and then clears the transfer helper's connection, in that order.
 * No reaches the empty stop and changes nothing.
 */
package app.transfer.ui;

import android.content.DialogInterface;

import app.transfer.callback2.TransferControl;

import com.galrifen.elnotia.R;
import com.evdadex.share.activity.SenderDeviceActivity;

public class SenderCancelListener implements DialogInterface.OnCancelListener {
    public final SenderDeviceActivity activity;

    public SenderCancelListener(SenderDeviceActivity senderDeviceActivity) {
        this.activity = senderDeviceActivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.showConfirmDialog(R.string.oreo_conection_msg, R.string.yes, R.string.no, new TransferControl() {
            @Override
            public void acknowledge() {
                activity.dismissProgress();
                activity.transferHelper.clearConnection();
            }

            @Override
            public void stop() {

            }
        });
    }
}
