/*
 * Saves a checkbox's checked state under TO_SHOW_DATA_DIALOG in the private "prefs_local_share"
 * preferences, so the choice is still there the next time it is read.
 */
package app.transfer.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.evdadex.share.activity.ReceiverShareActivity;

public class DataDialogPrefListener implements CompoundButton.OnCheckedChangeListener {

    public final ReceiverShareActivity activity;

    public DataDialogPrefListener(ReceiverShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences sp = activity.getSharedPreferences("prefs_local_share", Context.MODE_PRIVATE);
        SharedPreferences.Editor speditor = sp.edit();
        speditor.putBoolean("TO_SHOW_DATA_DIALOG", isChecked);
        // commit writes synchronously and returns only after the value is stored, so a read right
        // after this call sees the new state.
        speditor.commit();
    }
}
