/*
 * On tap, records the GA_SHARE_APPSTORE_LINK event through AppUtils and asks the activity to share
 * a fixed app store link, passing the activity itself as the context.
 */
package app.permission;

import android.view.View;

import app.resources.AppUtils;


public final class AppStoreLinkClickListener implements View.OnClickListener {
    public final BaseShareActivity activity;

    public AppStoreLinkClickListener(BaseShareActivity baseShareActivity) {
        this.activity = baseShareActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseShareActivity baseShareActivity = this.activity;
        int i = BaseShareActivity.DEFAULT_MODE;
        AppUtils.logEvent(baseShareActivity, "GA_SHARE_APPSTORE_LINK");
        // Logging comes first, so the event is recorded even if shareLink throws.
        baseShareActivity.shareLink(baseShareActivity, "https://apps.apple.com/in/app/example-app/id0000000000");
    }
}
