/*
 * Turns a dialog button click into DialogChoiceListener.onPositive, passing the dialog along. The
 * int argument naming the pressed button is ignored, so onPositive is called for whichever button
 * this is attached to.
 */
package app.permission;

import android.content.DialogInterface;


public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final BaseShareActivity.DialogChoiceListener listener;

    public ButtonClickListener(BaseShareActivity.DialogChoiceListener dialogChoiceListener) {
        this.listener = dialogChoiceListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaseShareActivity.DialogChoiceListener dialogChoiceListener = this.listener;
        int mode = BaseShareActivity.DEFAULT_MODE;
        dialogChoiceListener.onPositive(dialogInterface);
    }
}
