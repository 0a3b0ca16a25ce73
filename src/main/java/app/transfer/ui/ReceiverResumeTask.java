/*
 * Runnable that calls sendNextFile with the same arguments as ReceiverRestoreTask, using the
 * activity's sender service and remote device details.
 */
package app.transfer.ui;

import android.os.Bundle;

import app.transfer.TransferManager;
import com.evdadex.share.activity.ReceiverShareActivity;

public final class ReceiverResumeTask implements Runnable {
    public final ReceiverShareActivity activity;
    public final Bundle extras;

    @Override
    public final void run() {
        ReceiverShareActivity receiverShareActivity = this.activity;
        Bundle bundle = this.extras;
        // Sets the static context before the call, as the other receiver tasks do, so
        // TransferManager uses this activity.
        TransferManager.appContext = receiverShareActivity;
        TransferManager.INSTANCE.sendNextFile(bundle, receiverShareActivity.mSenderService, receiverShareActivity, receiverShareActivity.remoteDeviceName, receiverShareActivity.remoteDevicePic, true);
    }

    public ReceiverResumeTask(ReceiverShareActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }
}
