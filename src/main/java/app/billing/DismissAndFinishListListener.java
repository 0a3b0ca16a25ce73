/*
 * Same as the detail-screen variant, but for BillingListActivity. Cancels the dialog, then
 * finishes the activity. A null activity throws first, so neither runs.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import engine.app.inapp.BillingListActivity;

import java.util.Objects;

public final class DismissAndFinishListListener implements View.OnClickListener {
    public final BillingListActivity activity;
    public final Dialog dialog;
    public DismissAndFinishListListener(BillingListActivity billingListActivity, Dialog dialog2) {
        this.activity = billingListActivity;
        this.dialog = dialog2;
    }

    @Override
    public final void onClick(View view) {
        Activity activity2 = this.activity;
        Dialog dialog2 = this.dialog;
        Objects.requireNonNull(activity2);
        dialog2.cancel();
        activity2.finish();
    }
}
