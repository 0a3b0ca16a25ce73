/*
 * A button handler that only dismisses its dialog; the activity passed in is not kept.
 */
package app.transfer.ui;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(SearchActivity searchActivity) {

    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
