/*
 * Opens the item's redirectUrl through ExitAdsActivity.openUrl on click. A null or empty URL makes
 * the click do nothing.
 */
package app.ads2;

import android.view.View;

import app.billing2.AppListItem;
import engine.app.exitapp.ExitAdsActivity;

public class ExitAppClickListener implements View.OnClickListener {
    public final AppListItem exitData;
    public final ExitAdsActivity activity;

    public ExitAppClickListener(ExitAdsActivity activity, AppListItem exitData) {
        this.activity = activity;
        this.exitData = exitData;

    }

    @Override
    public void onClick(View view) {
        if (null != exitData.redirectUrl && !exitData.redirectUrl.isEmpty()) {
            activity.openUrl(exitData.redirectUrl);
        }
    }
}
