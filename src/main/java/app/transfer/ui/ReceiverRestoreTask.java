/*
 * Runnable that asks TransferManager to send the next file through the activity's mSenderService,
 * along with the remote device's name and picture.
 */
package app.transfer.ui;

import android.os.Bundle;

import app.transfer.TransferManager;
import com.evdadex.share.activity.ReceiverShareActivity;

public final class ReceiverRestoreTask implements Runnable {
    public final ReceiverShareActivity activity;
    public final Bundle extras;

    @Override
    public final void run() {
        ReceiverShareActivity receiverShareActivity = this.activity;
        Bundle bundle = this.extras;
        // The shared static context must point at this activity before sendNextFile runs, because
        // the call relies on it.
        TransferManager.appContext = receiverShareActivity;
        TransferManager.INSTANCE.sendNextFile(bundle, receiverShareActivity.mSenderService, receiverShareActivity, receiverShareActivity.remoteDeviceName, receiverShareActivity.remoteDevicePic, true);
    }

    public ReceiverRestoreTask(ReceiverShareActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }
}
