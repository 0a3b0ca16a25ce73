/*
 * Closes the activity's local-only hotspot reservation, if any, and clears the field so that later
 * runs do nothing.
 */
package app.transfer.ui;

import com.evdadex.share.activity.ReceiverShareActivity;

public class ReservationCloser implements Runnable {

    public final ReceiverShareActivity activity;

    public ReservationCloser(ReceiverShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mReservation != null) {
            activity.mReservation.close();
        }
        // Clearing the field after close means repeated runs do not touch an already closed
        // reservation.
        activity.mReservation = null;
    }
}
