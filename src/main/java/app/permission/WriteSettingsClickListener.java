/*
 * Asks for the next missing permission step and then closes the permission dialog. Write-settings
 * access is requested first. Once it is granted, storage permission is requested through the
 * activity's permissionListener if any permission is still missing.
 */
package app.permission;

import android.provider.Settings;
import android.view.View;

import app.ui.listener.ResettableListener;


public final class WriteSettingsClickListener implements View.OnClickListener {
    public final BaseShareActivity activity;

    public WriteSettingsClickListener(BaseShareActivity baseShareActivity) {
        this.activity = baseShareActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseShareActivity baseShareActivity = this.activity;
        int i = BaseShareActivity.DEFAULT_MODE;
        if (!Settings.System.canWrite(baseShareActivity)) {
            // Uses the activity's REQUEST_FILES_ACCESS code, so the result comes back under that
            // code.
            baseShareActivity.requestWriteSettings(baseShareActivity.REQUEST_FILES_ACCESS);
        } else if (!baseShareActivity.hasAllPermissions()) {
            // With a null permissionListener the storage request is skipped silently, but the
            // dialog below is still dismissed.
            ResettableListener resettableListener = baseShareActivity.permissionListener;
            if (resettableListener != null) {
                baseShareActivity.requestStoragePermission(resettableListener, false);
            }
        }
        // Dismissal happens on every path, including when every permission is already granted.
        androidx.appcompat.app.AppCompatDialog dialog = baseShareActivity.permissionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
