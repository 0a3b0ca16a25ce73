/*
 * Finishes the billing detail activity when the bound view is clicked; nothing else is changed or
 * saved.
 */
package app.billing;

import android.view.View;

import engine.app.inapp.BillingDetailActivity;

public final class FinishActivityClickListener implements View.OnClickListener {
    public final BillingDetailActivity activity;
    public FinishActivityClickListener(BillingDetailActivity billingDetailActivity) {
        this.activity = billingDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
