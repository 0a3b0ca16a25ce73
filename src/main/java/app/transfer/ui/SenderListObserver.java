package app.transfer.ui;

import androidx.lifecycle.Observer;

import com.evdadex.share.activity.SenderDeviceActivity;

import java.util.Collection;

public final class SenderListObserver implements Observer {
    public final e.r.s liveData;
    public final SenderDeviceActivity activity;

    public SenderListObserver(SenderDeviceActivity senderDeviceActivity, e.r.s scopeLiveData) {
        this.activity = senderDeviceActivity;
        this.liveData = scopeLiveData;
    }

    /**
     * Ignores the value passed in and copies liveData's current list. An empty list shows the
     * file-not-exist dialog, otherwise the first file is read.
     */
    @Override
    public final void onChanged(Object fileList) {
        // Copy the observed list into the activity's list
        activity.selectedFiles.clear();
        activity.selectedFiles.addAll((Collection) liveData.d());

        if (activity.selectedFiles.size() == 0) {
            activity.showFileNotExistDialog();
        } else {
            activity.selectedFiles.get(0).getEstimateTime();
        }
    }
}
