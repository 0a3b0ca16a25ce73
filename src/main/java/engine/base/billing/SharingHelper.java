// Stand-in for the ads engine's billing-state helper: reports the plan state stored on this device (billing answers unpaid, so that is "no plan" unless one was stored).
package engine.base.billing;

import android.content.Context;

import app.billing2.RemoteConfig;
import app.callbacks.BillingStateListener;

/**
 * Tells a home screen whether the user owns a plan: onBillingReady for a premium user,
 * onBillingFailed otherwise (the screens then go on as for a user with ads).
 */
public class SharingHelper {
    private final Context context;

    public SharingHelper(Context context) {
        this.context = context;
    }

    public void initialize(BillingStateListener listener) {
        if (RemoteConfig.isPremium(context)) {
            listener.onBillingReady();
        } else {
            listener.onBillingFailed();
        }
    }
}
