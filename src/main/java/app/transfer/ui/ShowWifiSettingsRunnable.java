/*
 * Runnable for the sender screen that stops the radar scan and shows a single non-cancelable
 * dialog asking the user to turn on Wi-Fi, with settings, cancel and dismiss handlers from the
 * sender activity.
 */
package app.transfer.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.galrifen.elnotia.R;
import com.evdadex.share.activity.SenderDeviceActivity;

public class ShowWifiSettingsRunnable implements Runnable {

    public final SenderDeviceActivity activity;

    public ShowWifiSettingsRunnable(SenderDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The scan stops every time the runnable runs, even when the dialog already exists.
        activity.radarScanView.stopScan();
        // Ask the user to enable Wi-Fi, unless the dialog already exists
        if (activity.alertDialog == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
            String dialogTitle = activity.getResources().getString(R.string.wifi_enable_error_title);
            alertDialogBuilder.setTitle(dialogTitle);

            String dialogMsg = activity.getResources().getString(R.string.wifi_enable_error_msg);
            alertDialogBuilder.setMessage(dialogMsg);

            // The enable button uses WifiSettingsListener and the cancel button uses
            // SenderExitListener, both bound to this activity.
            DialogInterface.OnClickListener wiFIClickListener = new WifiSettingsListener(activity);
            alertDialogBuilder.setPositiveButton(R.string.wifi_enable, wiFIClickListener);

            DialogInterface.OnClickListener exitListener = new SenderExitListener(activity);
            alertDialogBuilder.setNegativeButton(R.string.action_cancel, exitListener);

            // Dismissal goes to SenderDismissListener.
            DialogInterface.OnDismissListener onDismissListener = new SenderDismissListener(activity);
            alertDialogBuilder.setOnDismissListener(onDismissListener);

            // Storing the dialog on the activity is what makes later runs skip building it again,
            // until that field is reset elsewhere.
            activity.alertDialog = alertDialogBuilder.create();
            // Neither an outside touch nor the back key closes the dialog, so the user has to
            // press one of its buttons.
            activity.alertDialog.setCanceledOnTouchOutside(false);
            activity.alertDialog.setCancelable(false);
            activity.alertDialog.show();
        }


    }
}
