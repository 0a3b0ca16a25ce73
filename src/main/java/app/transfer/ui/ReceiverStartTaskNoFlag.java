/*
 * Runnable that reports a finished file with the remote device's name and picture, passing false
 * as the last argument to onFileComplete.
 */
package app.transfer.ui;

import android.os.Bundle;

import app.transfer.TransferManager;
import com.evdadex.share.activity.ReceiverShareActivity;

public final class ReceiverStartTaskNoFlag implements Runnable {
    public final ReceiverShareActivity activity;
    public final Bundle extras;

    @Override
    public final void run() {
        ReceiverShareActivity receiverShareActivity = this.activity;
        Bundle bundle = this.extras;
        // The static context is updated first, so onFileComplete runs against the current
        // activity.
        TransferManager.appContext = receiverShareActivity;
        TransferManager.INSTANCE.onFileComplete(bundle, receiverShareActivity, receiverShareActivity.remoteDeviceName, receiverShareActivity.remoteDevicePic, false);
    }

    public ReceiverStartTaskNoFlag(ReceiverShareActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }
}
