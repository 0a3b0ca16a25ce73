/*
 * Forwards a click to owner.listener.onSubtitleBound with the clicked view and the item's
 * redirectUrl. The listener is read at click time, not construction.
 */
package app.ads2;

import android.view.View;

import app.billing2.AppListItem;

public final class ExitItemClickListener implements View.OnClickListener {
    public final AppListItem exitData;
    public final AdsEngine owner;

    public ExitItemClickListener(AdsEngine exit, AppListItem appListItem) {
        this.owner = exit;
        this.exitData = appListItem;
    }

    @Override
    public final void onClick(View view) {
        AdsEngine owner = this.owner;
        AppListItem exitData = this.exitData;
        owner.listener.onSubtitleBound(view, exitData.redirectUrl);
    }
}
