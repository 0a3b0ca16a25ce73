/*
 * On tap, signals onFinish to the TransferListener and then dismisses the bottom sheet. Neither
 * field is null-checked, so both must be non-null when constructed.
 */
package app.permission;

import android.view.View;

import app.transfer.callback.TransferListener;


public final class SharingSendClickListener implements View.OnClickListener {
    public final TransferListener sharingListener;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public SharingSendClickListener(TransferListener transferListener, com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.sharingListener = transferListener;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TransferListener transferListener = this.sharingListener;
        androidx.appcompat.app.AppCompatDialog dialog = this.dialog;
        int i = BaseShareActivity.DEFAULT_MODE;
        // onFinish is called before dismissal, so an exception from it leaves the sheet showing.
        transferListener.onFinish();
        dialog.dismiss();
    }
}
