/*
 * Handles the popup's feedback entry: logs a "Feedback" event, shows a FeedbackDialog over the
 * dashboard activity, then dismisses the popup.
 */
package app.dashboard.listeners;

import android.view.View;
import android.widget.PopupWindow;

import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import app.ads3.FeedbackDialog;
import app.resources.AppUtils;

public final class FeedbackClickListener implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final DashboardActivity activity;

    public FeedbackClickListener(DashboardActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        DashboardActivity activity = this.activity;
        PopupWindow popupWindow = this.popupWindow;
        int i = DashboardActivity.DEFAULT_INT_ZERO;
        AppUtils.logEvent(activity, "Feedback");
        // A fresh FeedbackDialog object is built for each tap, hosted by the dashboard activity
        // rather than the popup.
        new FeedbackDialog().show(activity);
        popupWindow.dismiss();
    }
}
