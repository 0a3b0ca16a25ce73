/*
 * Handles the popup's share entry: logs "Share_App", builds a plain-text message from
 * RemoteConfig's developer email and name, and offers it through a chooser titled "Share using"
 * before dismissing the popup.
 */
package app.dashboard.listeners;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.PopupWindow;

import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import app.billing2.RemoteConfig;
import app.resources.AppUtils;
import app.util.StringUtils;

public final class ShareAppClickListener implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final DashboardActivity activity;

    public ShareAppClickListener(DashboardActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        Context activity = this.activity;
        PopupWindow popupWindow = this.popupWindow;
        int i = DashboardActivity.DEFAULT_INT_ZERO;
        AppUtils.logEvent(activity, "Share_App");
        String developerName = RemoteConfig.developerName;
        // Assembled in order from developerEmail, a space, developerName and an empty string via
        // StringUtils.
        String message = StringUtils.concat(StringUtils.concat(StringUtils.appendAll(new StringBuilder(), RemoteConfig.developerEmail, " "), developerName), "");
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        // Html.fromHtml parses the message as HTML, so tags are dropped and entities such as &amp;
        // decoded before the text goes out as EXTRA_TEXT.
        intent.putExtra("android.intent.extra.TEXT", String.valueOf(Html.fromHtml(message)));
        // NEW_TASK puts the chooser in its own task instead of the dashboard's back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, "Share using"));
        popupWindow.dismiss();
    }
}
