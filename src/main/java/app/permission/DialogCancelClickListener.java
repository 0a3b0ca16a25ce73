/*
 * Closes the activity's permissionDialog when tapped by calling dismiss and then cancel. Each call
 * rereads the field and is skipped if the field is null.
 */
package app.permission;

import android.view.View;


public final class DialogCancelClickListener implements View.OnClickListener {
    public final BaseShareActivity activity;

    public DialogCancelClickListener(BaseShareActivity baseShareActivity) {
        this.activity = baseShareActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseShareActivity baseShareActivity = this.activity;
        int i = BaseShareActivity.DEFAULT_MODE;
        androidx.appcompat.app.AppCompatDialog dialog = baseShareActivity.permissionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // cancel runs after dismiss, so a cancel listener on the dialog is still notified once it
        // has closed.
        com.google.android.material.bottomsheet.BottomSheetDialog permissionDialog = baseShareActivity.permissionDialog;
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
    }
}
