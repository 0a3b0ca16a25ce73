package app.permission;

import android.view.View;

import app.resources.AppUtils;
import app.ui.listener.SelectionChangeListener;

import b.u.c.j_2;

public final class TransferTypeClickListener implements View.OnClickListener {
    public final BaseShareActivity activity;
    public final boolean isToIphone;
    public final g.h.b.d.h.d_2 dialog;
    public final SelectionChangeListener platformListener;

    public TransferTypeClickListener(boolean isToIphone, BaseShareActivity baseShareActivity, SelectionChangeListener selectionChangeListener, g.h.b.d.h.d_2 dialog) {
        this.isToIphone = isToIphone;
        this.activity = baseShareActivity;
        this.platformListener = selectionChangeListener;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean isToIphone = this.isToIphone;
        BaseShareActivity baseShareActivity = this.activity;
        SelectionChangeListener selectionChangeListener = this.platformListener;
        e.b.c.t dialog = this.dialog;
        int i = BaseShareActivity.DEFAULT_MODE;
        j_2.e(baseShareActivity, "this$0");
        j_2.e(selectionChangeListener, "$platformActionListener");
        j_2.e(dialog, "$dialog");
        // Exactly one event is logged per click, chosen by isToIphone. The logging happens before
        // the same flag is passed to setFileSelected.
        if (isToIphone) {
            AppUtils.logEvent(baseShareActivity, "GA_TRANSFER_TO_IPHONE");
        } else {
            AppUtils.logEvent(baseShareActivity, "GA_RECEIVE_FROM_IPHONE");
        }
        selectionChangeListener.setFileSelected(isToIphone);
        // The ad check and the dismissal come last. A throw in an earlier step leaves the dialog
        // open.
        baseShareActivity.showAdIfEnabled();
        dialog.dismiss();
    }
}
