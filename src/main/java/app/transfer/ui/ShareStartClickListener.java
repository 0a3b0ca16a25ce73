/*
 * Click handler on the sender screen that only calls the activity's showCancelDialog.
 */
package app.transfer.ui;

import android.view.View;

import com.evdadex.share.activity.SenderDeviceActivity;

public class ShareStartClickListener implements View.OnClickListener {
    public final SenderDeviceActivity activity;

    public ShareStartClickListener(SenderDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int mode = SenderDeviceActivity.defaultMode;
        activity.showCancelDialog();
    }
}
