/*
 * Keyboard action listener for the password field. The send action submits through the dialog and
 * reports the event as handled; any other action returns false and is left to default handling.
 */
package app.share.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class PasswordEditorListener implements TextView.OnEditorActionListener {
    public final ConnectDialog dialog;

    public PasswordEditorListener(ConnectDialog connectDialog) {
        this.dialog = connectDialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int type, KeyEvent event) {
        boolean handled = false;
        if (type == EditorInfo.IME_ACTION_SEND) {
            dialog.submitPassword();
            handled = true;
        }
        return handled;
    }
}
