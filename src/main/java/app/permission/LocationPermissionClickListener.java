/*
 * Requests whichever permission step is still missing and then closes the permission dialog. The
 * same requestCode is used for every request, so results come back under one code. The checks run
 * in order and only the first matching branch fires.
 */
package app.permission;

import android.provider.Settings;
import android.view.View;


public final class LocationPermissionClickListener implements View.OnClickListener {
    public final BaseShareActivity activity;
    public final int requestCode;

    public LocationPermissionClickListener(BaseShareActivity baseShareActivity, int requestCode) {
        this.activity = baseShareActivity;
        this.requestCode = requestCode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseShareActivity baseShareActivity = this.activity;
        int requestCode = this.requestCode;
        int mode = BaseShareActivity.DEFAULT_MODE;
        // With neither storage nor location granted, both are requested together through
        // storageAndLocationPermissions.
        if (!baseShareActivity.hasStoragePermission() && !baseShareActivity.hasLocationPermission()) {
            baseShareActivity.requestPermissions(baseShareActivity.storageAndLocationPermissions, requestCode);
        } else if (!baseShareActivity.hasLocationPermission() && baseShareActivity.hasStoragePermission()) {
            // Here only fine location is missing, so it is requested alone.
            androidx.core.app.ActivityCompat.requestPermissions(baseShareActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, requestCode);
        } else if (baseShareActivity.hasLocationPermission() && !baseShareActivity.hasStoragePermission()) {
            // Location is granted but storage is not, so storage goes through
            // requestAllFilesAccess instead of a runtime prompt.
            baseShareActivity.requestAllFilesAccess(requestCode);
        } else if (!Settings.System.canWrite(baseShareActivity)) {
            baseShareActivity.requestWriteSettings(requestCode);
        }
        // The dialog is dismissed on every path, including when nothing was requested.
        androidx.appcompat.app.AppCompatDialog dialog = baseShareActivity.permissionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
