/*
 * LiveData observer that refills the receiver's selectedFiles from the holder's current value. An
 * empty list brings up a file-not-found alert that ends the session; otherwise it writes the list
 * to a file and logs the size of the result.
 */
package app.transfer.ui;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.media.fetch.ShareUtils;
import com.galrifen.elnotia.R;
import com.evdadex.share.activity.ReceiverShareActivity;
import com.evdadex.share.models.FileData;

import java.util.ArrayList;
import java.util.Collection;

public final class TransferListObserver implements Observer<Object> {
    public final ReceiverShareActivity activity;
    public final androidx.lifecycle.MutableLiveData holder;

    @Override
    public final void onChanged(Object obj) {
        ReceiverShareActivity receiverShareActivity = this.activity;
        LiveData liveData = this.holder;
        ArrayList<FileData> list = (ArrayList) obj;
        receiverShareActivity.selectedFiles.clear();
        // The copy comes from holder.getValue(), not from the value passed in, and clearing first
        // keeps entries from being duplicated across updates.
        receiverShareActivity.selectedFiles.addAll((Collection) liveData.getValue());
        if (receiverShareActivity.selectedFiles.size() == 0) {
            // If nothing is selected, the alert's buttons both turn off the hotspot and finish
            // through ExitAndFinishCallback.
            receiverShareActivity.showResourceAlert(R.string.file_not_exist, R.string.retry, new ExitAndFinishCallback(receiverShareActivity));
        } else {
            // Writes the selection to "transferList.txt" via ShareUtils and logs the length() of
            // what that call returns.
            Log.e("SendingThread", String.valueOf(ShareUtils.writeObjectToFile(receiverShareActivity.selectedFiles, "transferList.txt").length()));
            receiverShareActivity.selectedFiles.get(0).getEstimateTime();
        }
    }

    public TransferListObserver(ReceiverShareActivity activity, androidx.lifecycle.MutableLiveData holder) {
        this.activity = activity;
        this.holder = holder;
    }
}
