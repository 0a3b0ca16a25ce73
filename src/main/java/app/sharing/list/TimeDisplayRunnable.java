package app.sharing.list;

import android.widget.TextView;

import b.u.c.j_2;
import b.u.c.u;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.send.SendActivity;

/**
 * Writes the four captured values, cast to String, into both time labels joined by colons.
 */
public final class TimeDisplayRunnable implements Runnable {

    public final SendActivity activity;

    public final u hour;

    public final u min;

    public final u sec;

    public final u milliSec;

    public TimeDisplayRunnable(SendActivity sendActivity, u hour, u min, u sec, u milliSec) {
        this.activity = sendActivity;
        this.hour = hour;
        this.min = min;
        this.sec = sec;
        this.milliSec = milliSec;
    }

    @Override
    public final void run() {
        SendActivity sendActivity = this.activity;
        u hour = this.hour;
        u min = this.min;
        u sec = this.sec;
        u milliSec = this.milliSec;
        j_2.e(sendActivity, "this$0");
        j_2.e(hour, "$hour");
        j_2.e(min, "$min");
        j_2.e(sec, "$sec");
        j_2.e(milliSec, "$milliSec");
        ((TextView) sendActivity.findCachedView(R.id.txt_transfer_data_required)).setText((String) hour.l + ':' + (String) min.l + ':' + (String) sec.l + ':' + (String) milliSec.l);
        ((TextView) sendActivity.findCachedView(R.id.txt_single_time_req)).setText((String) hour.l + ':' + (String) min.l + ':' + (String) sec.l + ':' + (String) milliSec.l);
    }
}
