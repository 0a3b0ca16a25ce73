/*
 * Handles a tap on the dashboard popup's about entry: it logs an "About_Us" event, opens
 * AboutUsActivity from the dashboard, then closes the popup. The activity and popup are fixed at
 * construction and reused on every click.
 */
package app.dashboard.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import app.handler.AdManager;
import app.resources.AppUtils;
import engine.app.ui.AboutUsActivity;

import java.util.Objects;

public final class AboutUsClickListener implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final DashboardActivity activity;

    public AboutUsClickListener(DashboardActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        DashboardActivity activity = this.activity;
        PopupWindow popupWindow = this.popupWindow;
        int i = DashboardActivity.DEFAULT_INT_ZERO;
        AppUtils.logEvent(activity, "About_Us");
        // Throws NullPointerException, before any activity starts, if AdManager.getInstance()
        // returns null; the instance is otherwise unused.
        Objects.requireNonNull(AdManager.getInstance());
        activity.getPackageName();
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
        popupWindow.dismiss();
    }
}
