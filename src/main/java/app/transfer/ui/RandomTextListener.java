package app.transfer.ui;

import com.evdadex.share.activity.SenderDeviceActivity;
import com.evdadex.share.views.RandomTextView;

/**
 * Keeps a reference to the sender activity for RandomTextView callbacks.
 */
public class RandomTextListener implements RandomTextView.Listener {

    public final SenderDeviceActivity activity;

    public RandomTextListener(SenderDeviceActivity activity) {
        this.activity = activity;
    }
}
