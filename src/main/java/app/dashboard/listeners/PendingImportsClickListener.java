/*
 * Handles the popup's pending-imports entry: logs "Pending_Imports", opens NotificationActivity
 * with the boolean extra "from_pending_import" set to true, then dismisses the popup.
 */
package app.dashboard.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.galrifen.elnotia.ui.activities.NotificationActivity;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import app.resources.AppUtils;

public final class PendingImportsClickListener implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final DashboardActivity activity;

    public PendingImportsClickListener(DashboardActivity dashboardActivity, PopupWindow popupWindow) {
        this.activity = dashboardActivity;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        Activity activity1 = this.activity;
        PopupWindow popupWindow = this.popupWindow;
        int i = DashboardActivity.DEFAULT_INT_ZERO;
        AppUtils.logEvent(activity1, "Pending_Imports");
        // The extra key must match what NotificationActivity reads. Nothing here catches a failed
        // startActivity, so such an exception propagates and the popup is left open, unlike the
        // URL-opening listeners.
        activity1.startActivity(new Intent(activity1, NotificationActivity.class).putExtra("from_pending_import", true));
        popupWindow.dismiss();
    }
}
