/*
 * Countdown that, when it runs out, tells the receiver that no sender device was found and turns
 * off the hotspot; the alert's buttons decide whether to leave or start over.
 */
package app.transfer.ui;

import android.os.CountDownTimer;

import app.transfer.callback2.TransferControl;
import com.galrifen.elnotia.R;
import com.evdadex.share.activity.ReceiverShareActivity;

public class ConnectionTimeoutTimer extends CountDownTimer {

    public final ReceiverShareActivity activity;

    public ConnectionTimeoutTimer(ReceiverShareActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // Stop turns the hotspot off and closes the screen, while retry recreates the activity so
        // setup runs again from the beginning.
        activity.showResourceAlert(R.string.sender_device_not_found, R.string.retry, new TransferControl() {
            @Override
            public void stop() {
                activity.disableHotspot();
                activity.finish();
            }

            @Override
            public void acknowledge() {
                activity.recreate();
            }
        });
        // Runs as soon as the alert is shown, before the user chooses, so the hotspot is already
        // off whichever button is pressed.
        activity.disableHotspot();
    }
}
