/*
 * Finishes a transfer on the send screen when the observed flag becomes true. It cancels the
 * activity's timer, logs a success event, sets selection mode and calls updatePauseButtons(false).
 * Then, if TransferManager still holds file data, it deletes temporary data, calls
 * sendSharingInterrupt and opens TransferCompleteActivity with the formatted total size. Mode 1
 * and the other modes differ only in what is deleted and in the IS_SENDER extra. In every true
 * case, TransferManager's cancel flag, progress counters and file list are reset afterwards, while
 * a false value does nothing.
 */
package app.sharing.list;

import android.content.Intent;
import android.util.Log;

import app.media.fetch.ShareUtils;
import app.resources.AppUtils;
import app.transfer.TransferManager;
import app.transfer.TransferSigner;

import kotlin.jvm.internal.Intrinsics;

import com.galrifen.elnotia.ui.activities.TransferCompleteActivity;
import com.galrifen.elnotia.ui.activities.send.SendActivity;
import com.evdadex.share.util.FileUtils;

import java.io.File;
import java.util.Timer;

public final class SendCompleteObserver implements androidx.lifecycle.Observer {

    public final SendActivity activity;

    public SendCompleteObserver(SendActivity sendActivity) {
        this.activity = sendActivity;
    }

    @Override
    public final void onChanged(Object value) {
        SendActivity sendActivity = this.activity;
        Boolean bool = (Boolean) value;
        int maxValueType = SendActivity.MAX_VALUE_TYPE;
        Intrinsics.checkNotNullParameter(sendActivity, "this$0");
        // A null value throws here, and only true leads into the completion steps.
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool.booleanValue()) {
            Timer timer = sendActivity.timer;
            // No timer set means nothing to cancel; cancelling stops it from firing after
            // completion.
            if (timer != null) {
                timer.cancel();
            }
            sendActivity.isSelectionMode = true;
            AppUtils.logEvent(sendActivity, "Transfer_Success");
            sendActivity.updatePauseButtons(false);
            // Mode 1 is the sender path with IS_SENDER true; any other mode takes the receiver
            // path with IS_SENDER false.
            if (sendActivity.mode == 1) {
                TransferManager.appContext = sendActivity;
                TransferManager transferManager = TransferManager.INSTANCE;
                // With an empty list nothing is deleted and no completion screen opens, but the
                // resets below still run and this activity stays open.
                if (transferManager.fileDataList.size() > 0) {
                    File file = new File(ShareUtils.getAppDir(".Profiles").getAbsolutePath());
                    if (file.isDirectory()) {
                        kotlin.io.FilesKt.deleteRecursively(file);
                    }
                    sendActivity.sendSharingInterrupt(sendActivity, false);
                    Intent intent = new Intent(sendActivity, TransferCompleteActivity.class).putExtra("IS_SENDER", true);
                    TransferManager.appContext = sendActivity;
                    // The size shown comes from the first entry's getTotalFileSize, formatted by
                    // FileUtils.formatFileSize; finish() then closes this activity.
                    sendActivity.startActivity(intent.putExtra("TOTAL_FILE_SIZE", FileUtils.formatFileSize(transferManager.fileDataList.get(0).getTotalFileSize())));
                    sendActivity.finish();
                }
            } else {
                TransferManager.appContext = sendActivity;
                TransferManager transferManager = TransferManager.INSTANCE;
                if (transferManager.fileDataList.size() > 0) {
                    // When the placeholder equals "IOS_RECEIVER", only
                    // LIST_TRANSFER/TransferFile.txt is deleted. Otherwise the .Profiles directory
                    // is deleted recursively instead.
                    if (Intrinsics.areEqual(TransferSigner.placeholder, "IOS_RECEIVER")) {
                        // The leading "" only turns the expression into string concatenation,
                        // giving the LIST_TRANSFER app directory, a separator, then
                        // TransferFile.txt.
                        String path = "" + ShareUtils.getAppDir("LIST_TRANSFER").getAbsolutePath() + File.separator + "TransferFile.txt";
                        File file = new File(path);
                        Log.d("ReceiverFile", "Hello Receiver success " + file.getAbsolutePath() + ' ' + file.exists());
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        File file = new File(ShareUtils.getAppDir(".Profiles").getAbsolutePath());
                        Log.d("ReceiverFile", "Hello Receiver success 11 " + file.getAbsolutePath() + ' ' + file.exists());
                        if (file.isDirectory()) {
                            kotlin.io.FilesKt.deleteRecursively(file);
                        }
                    }
                    sendActivity.sendSharingInterrupt(sendActivity, false);
                    Intent intent = new Intent(sendActivity, TransferCompleteActivity.class).putExtra("IS_SENDER", false);
                    TransferManager.appContext = sendActivity;
                    sendActivity.startActivity(intent.putExtra("TOTAL_FILE_SIZE", FileUtils.formatFileSize(transferManager.fileDataList.get(0).getTotalFileSize())));
                    sendActivity.finish();
                }
            }
            // These resets follow both branches and come after get(0) was read for the intent;
            // clearing the list earlier would make get(0) throw.
            TransferManager.appContext = sendActivity;
            TransferManager transferManager = TransferManager.INSTANCE;
            transferManager.setCancelled(false);
            TransferManager.appContext = sendActivity;
            transferManager.lastProgressTotal = 0L;
            TransferManager.appContext = sendActivity;
            transferManager.lastTotalTransferred = 0L;
            TransferManager.appContext = sendActivity;
            // After clearing, size() is 0, so a repeated true emission skips both completion
            // branches and only repeats the resets.
            transferManager.fileDataList.clear();
        }
    }
}
