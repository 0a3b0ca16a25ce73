/*
 * Alert callback that sends both buttons to the activity's onBackPressed, so the screen's own back
 * handling decides what happens.
 */
package app.transfer.ui;

import app.transfer.callback2.TransferControl;
import com.evdadex.share.activity.ReceiverShareActivity;

public class ExitOnBackCallback implements TransferControl {

    public final ReceiverShareActivity activity;

    public ExitOnBackCallback(ReceiverShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void stop() {
        activity.onBackPressed();
    }

    @Override
    public void acknowledge() {
        activity.onBackPressed();
    }
}
