/*
 * A button handler that opens Wi-Fi settings and records in needsRescan whether a settings screen
 * was started. It tries the quick Wi-Fi panel first, then the full Wi-Fi settings screen. The
 * dialog is dismissed whether or not either screen opened.
 */
package app.transfer.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evdadex.share.activity.SenderDeviceActivity;

public class WifiSettingsListener implements DialogInterface.OnClickListener {
    public final SenderDeviceActivity activity;

    public WifiSettingsListener(SenderDeviceActivity senderDeviceActivity) {
        this.activity = senderDeviceActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try{
            // The flag is set before each attempt, so it ends true if either screen starts and
            // false only when both fail.
            activity.needsRescan = true;
            activity.startActivity(new Intent("android.settings.panel.action.WIFI"));
        } catch(Exception e){
            e.printStackTrace();
            try{
                activity.needsRescan = true;
                // Reached when the panel action cannot be started, for example when no activity
                // handles it.
                activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            } catch (Exception e1){
                e1.printStackTrace();
                activity.needsRescan = false;
            }
        }

        dialogInterface.dismiss();
    }
}
