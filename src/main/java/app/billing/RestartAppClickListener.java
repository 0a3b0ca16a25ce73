/*
 * Restarts the app from the billing detail screen. It stores "getFirsttimeString" as "false" in
 * the default SharedPreferences, then starts the package's launch intent with three flags and ends
 * the process.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import engine.app.inapp.BillingDetailActivity;

import java.util.Objects;

public final class RestartAppClickListener implements View.OnClickListener {
    public final BillingDetailActivity activity;
    public RestartAppClickListener(BillingDetailActivity billingDetailActivity) {
        this.activity = billingDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity2 = this.activity;
        Objects.requireNonNull(activity2);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity2);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putString("getFirsttimeString", "false");
        // commit writes synchronously, so the value is on disk before System.exit kills the
        // process.
        edit.commit();
        Intent launchIntentForPackage = activity2.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity2.getBaseContext().getPackageName());
        // Without a launch intent, the preference is still saved but the app neither restarts nor
        // exits.
        if (launchIntentForPackage != null) {
            launchIntentForPackage.addFlags(67108864);
            launchIntentForPackage.addFlags(268435456);
            launchIntentForPackage.addFlags(32768);
            activity2.startActivity(launchIntentForPackage);
            System.exit(0);
        }
    }
}
