/*
 * Alert callback in which both buttons end the receive session: each turns the hotspot off and
 * finishes the receiver activity.
 */
package app.transfer.ui;

import app.transfer.callback2.TransferControl;
import com.evdadex.share.activity.ReceiverShareActivity;

public class ExitAndFinishCallback implements TransferControl {

    public final ReceiverShareActivity activity;

    public ExitAndFinishCallback(ReceiverShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void stop() {
        activity.disableHotspot();
        activity.finish();
    }

    @Override
    public void acknowledge() {
        activity.disableHotspot();
        activity.finish();
    }
}
