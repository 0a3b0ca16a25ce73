/*
 * Handles the popup's rate entry: logs "Notification_Drawer_Rate_Us", shows a new RateDialog for
 * the dashboard activity, then dismisses the popup.
 */
package app.dashboard.listeners;

import android.view.View;
import android.widget.PopupWindow;

import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import app.handler.RateDialog;
import app.resources.AppUtils;

public final class RateUsClickListener implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final DashboardActivity activity;

    public RateUsClickListener(DashboardActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        DashboardActivity activity = this.activity;
        PopupWindow popupWindow = this.popupWindow;
        int i = DashboardActivity.DEFAULT_INT_ZERO;
        AppUtils.logEvent(activity, "Notification_Drawer_Rate_Us");
        // The dialog is hosted by the activity, not the popup, so it stays up after the popup
        // closes on the next line.
        new RateDialog().show(true, activity);
        popupWindow.dismiss();
    }
}
