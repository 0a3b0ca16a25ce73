/*
 * Closes the given dialog on click. It first logs RATE_US_DISMISS_BTN, but only when the context
 * is an ExitAdsActivity.
 */
package app.handler;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import engine.app.exitapp.ExitAdsActivity;
import app.resources.AppUtils;

public final class RateDismissListener implements View.OnClickListener {
    public final Context context;

    public final Dialog dialog;

    public RateDismissListener( Context context, Dialog dialog ) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick( View v ) {
        if(context instanceof ExitAdsActivity) {
            AppUtils.logEvent( context, "RATE_US_DISMISS_BTN" );
        }
        dialog.dismiss();
    }
}
