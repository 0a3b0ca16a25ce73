package app.transfer.ui;

import com.evdadex.share.activity.SenderDeviceActivity;
import com.evdadex.share.connection.ClientScanResult;
import com.evdadex.share.views.RandomTextView;

/**
 * Hands a tapped device bubble of the RandomTextView to the sender activity.
 */
public class RandomTextListener implements RandomTextView.Listener {

    public final SenderDeviceActivity activity;

    public RandomTextListener(SenderDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRippleViewClicked(ClientScanResult result) {
        activity.onDeviceClicked(result);
    }
}
