/*
 * On click, cancels the given dialog and then finishes the billing detail activity. A null
 * activity throws before the dialog is touched, so neither step runs.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import engine.app.inapp.BillingDetailActivity;

import java.util.Objects;

public final class DismissAndFinishClickListener implements View.OnClickListener {
    public final BillingDetailActivity activity;
    public final Dialog dialog;
    public DismissAndFinishClickListener(BillingDetailActivity billingDetailActivity, Dialog dialog2) {
        this.activity = billingDetailActivity;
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
