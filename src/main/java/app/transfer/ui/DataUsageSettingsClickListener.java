/*
 * Opens the system data usage settings screen when clicked, and falls back to the general settings
 * screen if that cannot be launched.
 */
package app.transfer.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.evdadex.share.activity.ReceiverShareActivity;

public final class DataUsageSettingsClickListener implements View.OnClickListener {
    public final ReceiverShareActivity activity;

    @Override
    public final void onClick(View it) {
        ReceiverShareActivity receiverShareActivity = this.activity;
        try {
            Intent intent = new Intent();
            // Targets one Settings activity by its explicit component name, which only works where
            // that component exists.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
            receiverShareActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            receiverShareActivity.startActivity(new Intent("android.settings.SETTINGS"));
        }
    }

    public DataUsageSettingsClickListener(ReceiverShareActivity receiverShareActivity) {
        this.activity = receiverShareActivity;
    }
}
