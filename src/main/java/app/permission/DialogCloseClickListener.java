/*
 * Dismisses the bottom sheet dialog given at construction when the view is tapped. The field is
 * not null-checked, so a null dialog throws at click time.
 */
package app.permission;

import android.view.View;


public final class DialogCloseClickListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public DialogCloseClickListener(com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        androidx.appcompat.app.AppCompatDialog dialog = this.dialog;
        int i = BaseShareActivity.DEFAULT_MODE;
        dialog.dismiss();
    }
}
