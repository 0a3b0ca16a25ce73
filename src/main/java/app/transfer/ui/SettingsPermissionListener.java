/*
 * Dialog button handler for a denied permission, choosing between asking again and sending the
 * user to system settings.
 */
package app.transfer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public final class SettingsPermissionListener implements DialogInterface.OnClickListener {
    public final BaseShareActivity activity;
    public final String packageName;
    public SettingsPermissionListener(BaseShareActivity context, String packageName) {
        this.activity = context;
        this.packageName = packageName;
    }
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        final BaseShareActivity activity = this.activity;
        String packageName = this.packageName;
        {
            // When Android still allows a rationale, the request can be shown again, so the
            // activity's storagePermissions are requested with code 201.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, packageName))
            {
                ActivityCompat.requestPermissions(activity, activity.storagePermissions, 201);
            }
            else {
                try {
                    // Otherwise the system won't show the request, so this app's details page in
                    // settings is opened and needsPermissionCheck is set on the activity.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                    activity.needsPermissionCheck = true;
                } catch (Exception e) {
                    // If the settings screen can't be started, the dialog is just cancelled.
                    e.printStackTrace();
                    dialog.cancel();
                }
            }
        }
    }
}
