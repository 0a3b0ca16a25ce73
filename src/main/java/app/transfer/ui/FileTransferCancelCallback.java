/*
 * Alert callback for cancelling a transfer from the receiver side: acknowledging notifies the
 * peer, then tears down the hotspot and closes the screen.
 */
package app.transfer.ui;

import android.os.Bundle;

import app.transfer.callback2.TransferControl;
import com.evdadex.share.activity.ReceiverShareActivity;

public class FileTransferCancelCallback implements TransferControl {

    public final ReceiverShareActivity activity;

    public FileTransferCancelCallback(ReceiverShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void stop() {
    }

    @Override
    public void acknowledge() {
        // The message is sent first, while the hotspot link is still up; SENDER_CANCEL false marks
        // that the receiver cancelled. clientConnection must be non-null here.
        Bundle bundle = new Bundle();
        bundle.putString("TYPE","FILE_TRANSFER_CANCELED");
        bundle.putBoolean("SENDER_CANCEL",false);
        activity.clientConnection.sendToClient(bundle);
        activity.disableHotspot();
        activity.finish();
    }
}
