package app.permission;

import android.view.View;

import b.u.c.j_2;

public final class DialogCancelClickListener implements View.OnClickListener {
    public final BaseShareActivity activity;

    public DialogCancelClickListener(BaseShareActivity baseShareActivity) {
        this.activity = baseShareActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseShareActivity baseShareActivity = this.activity;
        int i = BaseShareActivity.DEFAULT_MODE;
        j_2.e(baseShareActivity, "this$0");
        // Both steps read permissionDialog at click time. They act on whatever dialog the activity
        // holds now and skip when it holds none.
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
