/*
 * Dismisses the given Dialog on tap and ignores the clicked view. A null dialog throws
 * NullPointerException when the click arrives.
 */
package app.permission;

import android.app.Dialog;
import android.view.View;


public final class DialogDismissButtonListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissButtonListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        int i = BaseShareActivity.DEFAULT_MODE;
        dialog.dismiss();
    }
}
