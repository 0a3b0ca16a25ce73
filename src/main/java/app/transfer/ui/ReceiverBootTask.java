/*
 * Runnable that reports a finished file to TransferManager for the receiver, passing an empty
 * picture string and false as the last argument.
 */
package app.transfer.ui;

import android.os.Bundle;

import app.transfer.TransferManager;
import com.evdadex.share.activity.ReceiverShareActivity;

public final class ReceiverBootTask implements Runnable {
    public final ReceiverShareActivity activity;
    public final Bundle extras;

    @Override
    public final void run() {
        ReceiverShareActivity receiverShareActivity = this.activity;
        Bundle bundle = this.extras;
        // The static appContext is set before the call, so TransferManager works against this
        // activity.
        TransferManager.appContext = receiverShareActivity;
        TransferManager.INSTANCE.onFileComplete(bundle, receiverShareActivity, receiverShareActivity.remoteDeviceName, "", false);
    }

    public ReceiverBootTask(ReceiverShareActivity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }
}
