/*
 * Click listener for the toolbar back arrow that dismisses the ConnectDialog together with its
 * open alerts.
 */
package app.share.ui;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final ConnectDialog dialog;

    public DismissClickListener(ConnectDialog connectDialog) {
        this.dialog = connectDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
