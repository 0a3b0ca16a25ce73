/*
 * Applies a transfer-direction choice for Android from a bottom sheet. The flag is passed to
 * setFolderSelected, an analytics event matching the direction is logged, the activity may show an
 * ad, and the sheet is dismissed. The flag is fixed per instance, so the two directions need
 * separate listeners.
 */
package app.permission;

import android.view.View;

import app.resources.AppUtils;
import app.ui.listener.SelectionChangeListener;


public final class TransferToAndroidClickListener implements View.OnClickListener {
    public final BaseShareActivity activity;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public final SelectionChangeListener platformListener;
    public final boolean transferToAndroid;

    public TransferToAndroidClickListener(SelectionChangeListener selectionChangeListener, boolean transferToAndroid, BaseShareActivity baseShareActivity, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.platformListener = selectionChangeListener;
        this.transferToAndroid = transferToAndroid;
        this.activity = baseShareActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SelectionChangeListener selectionChangeListener = this.platformListener;
        boolean transferToAndroid = this.transferToAndroid;
        BaseShareActivity baseShareActivity = this.activity;
        androidx.appcompat.app.AppCompatDialog dialog = this.dialog;
        int i = BaseShareActivity.DEFAULT_MODE;
        // The selection listener is told first, so it has the choice even if logging or the ad
        // step throws.
        selectionChangeListener.setFolderSelected(transferToAndroid);
        // true logs GA_TRANSFER_TO_ANDROID; false logs GA_RECEIVE_FROM_ANDROID.
        if (transferToAndroid) {
            AppUtils.logEvent(baseShareActivity, "GA_TRANSFER_TO_ANDROID");
        } else {
            AppUtils.logEvent(baseShareActivity, "GA_RECEIVE_FROM_ANDROID");
        }
        // Runs for both directions, before the sheet is dismissed.
        baseShareActivity.showAdIfEnabled();
        dialog.dismiss();
    }
}
