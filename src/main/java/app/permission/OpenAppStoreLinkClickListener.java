/*
 * Tapping records GA_OPEN_APPSTORE_LINK and then has the activity open the fixed app store address
 * through openUrl.
 */
package app.permission;

import android.view.View;

import app.resources.AppUtils;


public final class OpenAppStoreLinkClickListener implements View.OnClickListener {
    public final BaseShareActivity activity;

    public OpenAppStoreLinkClickListener(BaseShareActivity baseShareActivity) {
        this.activity = baseShareActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseShareActivity baseShareActivity = this.activity;
        int i = BaseShareActivity.DEFAULT_MODE;
        AppUtils.logEvent(baseShareActivity, "GA_OPEN_APPSTORE_LINK");
        // Because logging precedes openUrl, the event counts even when opening throws.
        baseShareActivity.openUrl("https://apps.apple.com/in/app/example-app/id0000000000");
    }
}
