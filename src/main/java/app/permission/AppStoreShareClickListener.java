/*
 * When the view is tapped, logs GA_SHARE_APPSTORE_LINK via AppUtils and then has the activity
 * share its fixed app store link, using the activity as the context.
 */
package app.permission;

import android.view.View;

import app.resources.AppUtils;


public final class AppStoreShareClickListener implements View.OnClickListener {
    public final BaseShareActivity activity;

    public AppStoreShareClickListener(BaseShareActivity baseShareActivity) {
        this.activity = baseShareActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseShareActivity baseShareActivity = this.activity;
        int i = BaseShareActivity.DEFAULT_MODE;
        AppUtils.logEvent(baseShareActivity, "GA_SHARE_APPSTORE_LINK");
        // The event is logged before sharing, so it is counted even when shareLink throws.
        baseShareActivity.shareLink(baseShareActivity, "https://apps.apple.com/in/app/example-app/id0000000000");
    }
}
