/*
 * Restarts the app from the billing list screen. It clears the splash flag and sets
 * "getFirsttimeString" to "false" through the activity's SplashPrefs, then relaunches the package
 * and exits.
 */
package app.billing;

import android.content.Intent;
import android.view.View;

import app.prefs.SplashPrefs;
import engine.app.inapp.BillingListActivity;

public final class RestartListClickListener implements View.OnClickListener {
    public final BillingListActivity activity;
    public RestartListClickListener(BillingListActivity billingListActivity) {
        this.activity = billingListActivity;
    }

    @Override
    public final void onClick(View view) {
        BillingListActivity activity2 = this.activity;
        activity2.adsHelper.setSplashShown(false);
        SplashPrefs prefs = activity2.adsHelper;
        // Reuses the SplashPrefs editor, whose earlier commit already saved the splash flag; this
        // second commit saves the string before System.exit.
        prefs.editor.putString("getFirsttimeString", "false");
        prefs.editor.commit();
        Intent launchIntentForPackage = activity2.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity2.getBaseContext().getPackageName());
        if (launchIntentForPackage != null) {
            launchIntentForPackage.addFlags(67108864);
            launchIntentForPackage.addFlags(268435456);
            launchIntentForPackage.addFlags(32768);
            activity2.startActivity(launchIntentForPackage);
            System.exit(0);
        }
    }
}
