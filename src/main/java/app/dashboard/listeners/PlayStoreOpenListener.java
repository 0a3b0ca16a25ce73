/*
 * Dialog button handler that opens a fixed app store listing URL through an ACTION_VIEW intent,
 * whichever button index is passed. It keeps only the dashboard activity, used as the launching
 * context, and leaves closing the dialog to the dialog itself.
 */
package app.dashboard.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

public final class PlayStoreOpenListener implements DialogInterface.OnClickListener {
    public final DashboardActivity activity;

    public PlayStoreOpenListener(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        int i2 = DashboardActivity.DEFAULT_INT_ZERO;
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.phoneswitch"));
            // Starts the viewer in a new task; if nothing can handle the URL, the exception is
            // printed and the click does nothing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
