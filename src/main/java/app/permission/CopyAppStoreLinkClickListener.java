/*
 * On tap, logs GA_COPY_APPSTORE_LINK via AppUtils and then has the activity copy a fixed app store
 * link to the clipboard, with the activity as the context.
 */
package app.permission;

import android.view.View;

import app.resources.AppUtils;


public final class CopyAppStoreLinkClickListener implements View.OnClickListener {
    public final BaseShareActivity activity;

    public CopyAppStoreLinkClickListener(BaseShareActivity baseShareActivity) {
        this.activity = baseShareActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseShareActivity baseShareActivity = this.activity;
        int i = BaseShareActivity.DEFAULT_MODE;
        // Logging comes first, so the event is recorded even if copyToClipboard throws.
        AppUtils.logEvent(baseShareActivity, "GA_COPY_APPSTORE_LINK");
        baseShareActivity.copyToClipboard(baseShareActivity, "https://apps.apple.com/in/app/example-app/id0000000000");
    }
}
