package app.permission;

import android.view.View;

import b.u.c.j_2;

public final class DialogCloseClickListener implements View.OnClickListener {
    public final g.h.b.d.h.d_2 dialog;

    public DialogCloseClickListener(g.h.b.d.h.d_2 dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes only the dialog captured at construction. The clicked view is ignored.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        e.b.c.t dialog = this.dialog;
        int i = BaseShareActivity.DEFAULT_MODE;
        j_2.e(dialog, "$dialog");
        dialog.dismiss();
    }
}
