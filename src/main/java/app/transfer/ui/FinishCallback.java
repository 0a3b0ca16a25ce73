/*
 * A TransferControl that finishes the sender activity when acknowledged; stop does nothing, so
 * only the confirming path closes the screen.
 */
package app.transfer.ui;

import app.transfer.callback2.TransferControl;

import com.evdadex.share.activity.SenderDeviceActivity;

public class FinishCallback implements TransferControl {
    public final SenderDeviceActivity activity;

    public FinishCallback(SenderDeviceActivity senderDeviceActivity) {
        this.activity = senderDeviceActivity;
    }

    @Override
    public void acknowledge() {
        activity.finish();
    }

    @Override
    public void stop() {
    }
}
