/*
 * Keeps the sender activity's file list in step with a LiveData list. On each change it refills
 * the list from the LiveData's current value and ignores the argument passed in. An empty result
 * shows the file-not-found dialog; otherwise it calls getEstimateTime on the first file.
 */
package app.transfer.ui;

import androidx.lifecycle.Observer;

import com.evdadex.share.activity.SenderDeviceActivity;

import java.util.Collection;

public final class SenderListObserver implements Observer {
    public final androidx.lifecycle.MutableLiveData liveData;
    public final SenderDeviceActivity activity;

    public SenderListObserver(SenderDeviceActivity senderDeviceActivity, androidx.lifecycle.MutableLiveData scopeLiveData) {
        this.activity = senderDeviceActivity;
        this.liveData = scopeLiveData;
    }

    @Override
    public final void onChanged(Object fileList) {
        // Copy the observed list into the activity's list
        activity.fileList.clear();
        // The value must be a non-null collection; a null value makes addAll throw.
        activity.fileList.addAll((Collection) liveData.getValue());

        if (activity.fileList.size() == 0) {
            activity.showFileNotExistDialog();
        } else {
            activity.fileList.get(0).getEstimateTime();
        }
    }
}
