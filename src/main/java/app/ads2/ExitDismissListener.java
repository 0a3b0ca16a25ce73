/*
 * Finishes the exit activity whenever the dialog it listens to is dismissed, whether by a click,
 * by code or by cancel.
 */
package app.ads2;

import android.app.Activity;
import android.content.DialogInterface;

import engine.app.exitapp.ExitAdsType2Activity;

public final class ExitDismissListener implements DialogInterface.OnDismissListener {
    public final ExitAdsType2Activity activity;
    public ExitDismissListener(ExitAdsType2Activity exitAdsType2Activity) {
        this.activity = exitAdsType2Activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Activity activity = this.activity;
        activity.finish();
    }

}
