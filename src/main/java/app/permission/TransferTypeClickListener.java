/*
 * Applies a transfer-direction choice for iPhone from a bottom sheet. An analytics event matching
 * isToIphone is logged, the flag goes to setFileSelected, the activity may show an ad, and the
 * sheet is dismissed. Each instance carries one fixed direction.
 */
package app.permission;

import android.view.View;

import app.resources.AppUtils;
import app.ui.listener.SelectionChangeListener;


public final class TransferTypeClickListener implements View.OnClickListener {
    public final BaseShareActivity activity;
    public final boolean isToIphone;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public final SelectionChangeListener platformListener;

    public TransferTypeClickListener(boolean isToIphone, BaseShareActivity baseShareActivity, SelectionChangeListener selectionChangeListener, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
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
        androidx.appcompat.app.AppCompatDialog dialog = this.dialog;
        int i = BaseShareActivity.DEFAULT_MODE;
        // true logs GA_TRANSFER_TO_IPHONE; false logs GA_RECEIVE_FROM_IPHONE.
        if (isToIphone) {
            AppUtils.logEvent(baseShareActivity, "GA_TRANSFER_TO_IPHONE");
        } else {
            AppUtils.logEvent(baseShareActivity, "GA_RECEIVE_FROM_IPHONE");
        }
        // Logging precedes this call, so the event is recorded even if setFileSelected throws.
        selectionChangeListener.setFileSelected(isToIphone);
        // Called for both directions, and always before the dialog closes.
        baseShareActivity.showAdIfEnabled();
        dialog.dismiss();
    }
}
