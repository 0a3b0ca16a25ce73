/*
 * Touch listener that returns true for every event, so the view it is set on consumes touches and
 * its own onTouchEvent and click handling never run.
 */
package app.dashboard.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

public final class TouchConsumeListener implements View.OnTouchListener {
    public static final TouchConsumeListener instance = new TouchConsumeListener();

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = DashboardActivity.DEFAULT_INT_ZERO;
        return true;
    }
}
