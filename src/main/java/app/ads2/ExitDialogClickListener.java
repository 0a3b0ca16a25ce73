/*
 * Dismisses the activity's exitDialog on click. It reads the field at click time, so a dialog
 * assigned after construction is seen; null is ignored.
 */
package app.ads2;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import engine.app.exitapp.ExitAdsType2Activity;

public final class ExitDialogClickListener implements View.OnClickListener {
    public final ExitAdsType2Activity activity;

    public ExitDialogClickListener(ExitAdsType2Activity exitAdsType2Activity) {
        this.activity = exitAdsType2Activity;
    }

    @Override
    public final void onClick(View view) {
        ExitAdsType2Activity activity = this.activity;
        AppCompatDialog dialog = activity.exitDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
