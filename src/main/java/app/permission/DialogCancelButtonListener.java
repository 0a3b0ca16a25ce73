/*
 * Closes the activity's permission dialog on tap: the dialog is dismissed and then cancelled, and
 * each step has its own null check of the field as read at that moment.
 */
package app.permission;

import android.view.View;


public final class DialogCancelButtonListener implements View.OnClickListener {
    public final BaseShareActivity activity;

    public DialogCancelButtonListener(BaseShareActivity baseShareActivity) {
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
        // This reads the same permissionDialog field again. Dialog.cancel also notifies any cancel
        // listener set on the dialog, which dismiss alone does not.
        com.google.android.material.bottomsheet.BottomSheetDialog permissionDialog = baseShareActivity.permissionDialog;
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
    }
}
