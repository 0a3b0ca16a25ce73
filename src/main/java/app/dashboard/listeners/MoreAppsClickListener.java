/*
 * Handles the popup's more-apps entry: logs "More_Apps", opens RemoteConfig.developerUrl with an
 * ACTION_VIEW intent, and dismisses the popup whether or not the launch succeeded.
 */
package app.dashboard.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import app.billing2.RemoteConfig;
import app.resources.AppUtils;

public final class MoreAppsClickListener implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final DashboardActivity activity;

    public MoreAppsClickListener(DashboardActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        Context activity = this.activity;
        PopupWindow popupWindow = this.popupWindow;
        int i = DashboardActivity.DEFAULT_INT_ZERO;
        AppUtils.logEvent(activity, "More_Apps");
        // Exceptions from building or starting the intent, such as ActivityNotFoundException when
        // no installed app handles the URL, are printed and swallowed, so the dismiss below still
        // runs.
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(RemoteConfig.developerUrl));
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task rather than on the
            // dashboard's back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupWindow.dismiss();
    }
}
