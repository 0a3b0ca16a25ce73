/*
 * Alert callback in which only acknowledge acts: it turns off the hotspot and finishes the
 * activity, while stop leaves everything as it is.
 */
package app.transfer.ui;

import app.transfer.callback2.TransferControl;
import com.evdadex.share.activity.ReceiverShareActivity;

public class ExitReceiverCallback implements TransferControl {

    public final ReceiverShareActivity activity;

    public ExitReceiverCallback(ReceiverShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void stop() {

    }

    @Override
    public void acknowledge() {
        activity.disableHotspot();
        activity.finish();
    }
}
