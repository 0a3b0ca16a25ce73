/*
 * Sends a local broadcast with action Sharing-initialized and SharingType Resume;
 * LocalBroadcastManager delivers it only to receivers registered in this app process for that
 * action.
 */
package app.transfer.ui;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdadex.share.activity.SenderDeviceActivity;

public class ResumeSharingClickListener implements View.OnClickListener{
    public final SenderDeviceActivity activity;

    public ResumeSharingClickListener(SenderDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("Sharing-initialized");
        intent.putExtra("SharingType", "Resume");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
