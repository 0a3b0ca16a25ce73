/*
 * Holds a time already split into four string parts and, when run, sets the same joined text on
 * two TextViews of the send activity. Views may only be changed on the UI thread, so the runnable
 * must run there.
 */
package app.sharing.list;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.send.SendActivity;

/**
 * Writes the four captured values, into both time labels joined by colons.
 */
public final class TimeDisplayRunnable implements Runnable {

    public final SendActivity activity;

    /**
     * Each part is stored exactly as given with no padding, so callers supply any leading zeros;
     * for example "01", "05", "09", "3" shows as 01:05:09:3.
     */
    public final String hour;

    public final String min;

    public final String sec;

    public final String milliSec;

    public TimeDisplayRunnable(SendActivity sendActivity, String hour, String min, String sec, String milliSec) {
        this.activity = sendActivity;
        this.hour = hour;
        this.min = min;
        this.sec = sec;
        this.milliSec = milliSec;
    }

    @Override
    public final void run() {
        SendActivity sendActivity = this.activity;
        String hour = this.hour;
        String min = this.min;
        String sec = this.sec;
        String milliSec = this.milliSec;
        // Each captured value must be non-null; any null throws before either label changes.
        Intrinsics.checkNotNullParameter(sendActivity, "this$0");
        Intrinsics.checkNotNullParameter(hour, "$hour");
        Intrinsics.checkNotNullParameter(min, "$min");
        Intrinsics.checkNotNullParameter(sec, "$sec");
        Intrinsics.checkNotNullParameter(milliSec, "$milliSec");
        ((TextView) sendActivity.findViewById(R.id.txt_transfer_data_required)).setText(hour + ':' + min + ':' + sec + ':' + milliSec);
        ((TextView) sendActivity.findViewById(R.id.txt_single_time_req)).setText(hour + ':' + min + ':' + sec + ':' + milliSec);
    }
}
