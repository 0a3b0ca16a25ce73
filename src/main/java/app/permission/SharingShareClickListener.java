package app.permission;

import android.view.View;

import app.transfer.callback.TransferListener;

import b.u.c.j_2;

public final class SharingShareClickListener implements View.OnClickListener {
    public final g.h.b.d.h.d_2 dialog;
    public final TransferListener sharingListener;

    public SharingShareClickListener(TransferListener transferListener, g.h.b.d.h.d_2 dialog) {
        this.sharingListener = transferListener;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TransferListener transferListener = this.sharingListener;
        e.b.c.t dialog = this.dialog;
        int i = BaseShareActivity.DEFAULT_MODE;
        j_2.e(transferListener, "$sharingActionListener");
        j_2.e(dialog, "$dialog");
        // onStart runs while the dialog is still showing. If onStart throws, the dialog is not
        // dismissed.
        transferListener.onStart();
        dialog.dismiss();
    }
}
