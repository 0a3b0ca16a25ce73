package app.permission;

import android.view.View;

import b.u.c.j_2;

public final class DialogCancelButtonListener implements View.OnClickListener {
    public final BaseShareActivity activity;

    public DialogCancelButtonListener(BaseShareActivity baseShareActivity) {
        this.activity = baseShareActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseShareActivity baseShareActivity = this.activity;
        int i = BaseShareActivity.DEFAULT_MODE;
        j_2.e(baseShareActivity, "this$0");
        // Both steps read the activity's permissionDialog when clicked, not a captured one. Each
        // step is skipped when that field is null.
        e.b.c.t dialog = baseShareActivity.permissionDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        g.h.b.d.h.d_2 permissionDialog = baseShareActivity.permissionDialog;
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
    }
}
