/*
 * On tap, calls onStart on the TransferListener and then dismisses the bottom sheet. Both
 * references come from the constructor and are used without null checks.
 */
package app.permission;

import android.view.View;

import app.transfer.callback.TransferListener;


public final class SharingShareClickListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public final TransferListener sharingListener;

    public SharingShareClickListener(TransferListener transferListener, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.sharingListener = transferListener;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TransferListener transferListener = this.sharingListener;
        androidx.appcompat.app.AppCompatDialog dialog = this.dialog;
        int i = BaseShareActivity.DEFAULT_MODE;
        // The listener is started before the sheet closes, so if onStart throws, the sheet remains
        // visible.
        transferListener.onStart();
        dialog.dismiss();
    }
}
