/*
 * Closes the billing detail screen by finishing its activity on any click of the bound view.
 */
package app.billing;

import android.view.View;

import engine.app.inapp.BillingDetailActivity;

public final class CloseActivityClickListener implements View.OnClickListener {
    public final BillingDetailActivity activity;
    public CloseActivityClickListener(BillingDetailActivity billingDetailActivity) {
        this.activity = billingDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
