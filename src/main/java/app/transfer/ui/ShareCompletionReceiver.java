/*
 * Broadcast receiver that ends a receive session. If the intent marks a cancel, it notifies the
 * client first; then, when there is a remote device and at least one file, it reports the finished
 * transfer to TransferManager. After that it turns off the hotspot and closes the activity.
 */
package app.transfer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.transfer.TransferManager;
import com.evdadex.share.activity.ReceiverShareActivity;

public class ShareCompletionReceiver extends BroadcastReceiver {

    public final ReceiverShareActivity activity;

    public ShareCompletionReceiver(ReceiverShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cancel message is sent only when a client connection exists.
        if (intent.getBooleanExtra("isCanceled", false)) {
            Bundle bundle = new Bundle();
            bundle.putString("TYPE", "FILE_TRANSFER_CANCELED");
            bundle.putBoolean("SENDER_CANCEL", false);
            if (activity.clientConnection != null)
                activity.clientConnection.sendToClient(bundle);
        }

        final ReceiverShareActivity activity = this.activity;

        // Reporting needs a device name and a non-empty file list, because the total size is read
        // from the first entry.
        if (activity.remoteDeviceName != null && activity.mFilesList != null && activity.mFilesList.size() > 0) {
            // The only difference between the branches is the flag: true for IOS_SENDER, false for
            // any other platform.
            if (this.activity.platformType.equals("IOS_SENDER")) {
                TransferManager.appContext = activity;
                TransferManager.INSTANCE.finishTransfer(activity, true, activity.remoteDeviceName, activity.mFilesList.get(0).getTotalFileSize(), this.activity.platformType);
            } else {
                TransferManager.appContext = activity;
                TransferManager.INSTANCE.finishTransfer(activity, false, activity.remoteDeviceName, activity.mFilesList.get(0).getTotalFileSize(), this.activity.platformType);
            }
        }
        // Cleanup runs on every broadcast, whether or not the transfer was reported.
        activity.disableHotspot();
        activity.finish();
        this.activity.finish();
    }
}
