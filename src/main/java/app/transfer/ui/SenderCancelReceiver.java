/*
 * Handles a sender-side cancel broadcast. When isCanceled is true it sends a
 * FILE_TRANSFER_CANCELED bundle flagged SENDER_CANCEL to the connected client, skipping the send
 * if the sender service or its session is null. In either case it then records the finished
 * transfer through TransferManager when files are queued, and closes the activity.
 */
package app.transfer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdadex.share.activity.SenderDeviceActivity;

import app.network.WifiSenderService;
import app.transfer.TransferManager;
import app.transfer.TransferSigner;
import app.net.DeviceConnection;

public class SenderCancelReceiver extends BroadcastReceiver {
    /**
     * 要控制的发送方设备活动界面。
     */
    public final SenderDeviceActivity activity;

    /**
     * 创建一个接收器，将发送方取消事件转发给指定的活动。
     *
     * @param activity 接收器运行时操作的上下文Activity。
     */
    public SenderCancelReceiver(SenderDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("isCanceled", false)) {

            Bundle bundle = new Bundle();
            bundle.putString("TYPE", "FILE_TRANSFER_CANCELED");
            bundle.putBoolean("SENDER_CANCEL", true);

            WifiSenderService helper = activity.transferHelper;
            if (null != helper) {
                DeviceConnection session = helper.session;
                if (null != session) {
                    session.sendToClient(bundle);
                }
            }

        }
        // An empty list skips the record, so get(0) is only reached when a file exists; only the
        // first file's total size is passed.
        if (activity.fileList.size() > 0) {
            TransferManager.appContext = activity;
            TransferManager.INSTANCE.finishTransfer(activity, true, activity.deviceName, activity.fileList.get(0).getTotalFileSize(), TransferSigner.placeholder);
        }
        activity.finish();
        activity.finish();
    }
}
