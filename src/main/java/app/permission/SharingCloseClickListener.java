/*
 * On tap, tells the TransferListener to stop and then dismisses the bottom sheet. Both are fixed
 * at construction and neither is null-checked.
 */
package app.permission;

import android.view.View;

import app.transfer.callback.TransferListener;


public final class SharingCloseClickListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public final TransferListener sharingListener;

    public SharingCloseClickListener(TransferListener transferListener, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.sharingListener = transferListener;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TransferListener transferListener = this.sharingListener;
        androidx.appcompat.app.AppCompatDialog dialog = this.dialog;
        int i = BaseShareActivity.DEFAULT_MODE;
        // onStop runs before the sheet closes, so if it throws, the sheet stays open.
        transferListener.onStop();
        dialog.dismiss();
    }
}
