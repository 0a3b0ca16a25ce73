/*
 * Click handler that closes the receiver's data dialog, if there is one, and then starts the
 * hotspot again.
 */
package app.transfer.ui;

import android.app.AlertDialog;
import android.view.View;

import com.evdadex.share.activity.ReceiverShareActivity;

public class DismissAndRetryClickListener implements View.OnClickListener {

    public final ReceiverShareActivity activity;

    public DismissAndRetryClickListener(ReceiverShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog dialog = activity.mDataDialog;
        // mDataDialog may be null, so dismiss only runs when a dialog exists; the hotspot restarts
        // either way.
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.startHotspot();
    }
}
