/*
 * A Runnable that sets the sender activity as TransferManager's static appContext and then asks
 * the shared TransferManager to send the next file. It passes the saved state, the activity's
 * transfer helper, the device name and address, and false.
 */
package app.transfer.ui;

import android.os.Bundle;

import app.transfer.TransferManager;

import com.evdadex.share.activity.SenderDeviceActivity;

public final class SenderStartRunnable implements Runnable {
    public final SenderDeviceActivity activity;
    public final Bundle savedState;

    public SenderStartRunnable(SenderDeviceActivity senderDeviceActivity, Bundle bundle) {
        this.activity = senderDeviceActivity;
        this.savedState = bundle;
    }

    @Override
    public final void run() {
        // Set before the call, so the context is in place by the time sendNextFile runs.
        TransferManager.appContext = activity;
        TransferManager.instance
                .sendNextFile(savedState, activity.transferHelper, activity,
                        activity.deviceName,
                        activity.deviceAddress, false);
    }
}
