/*
 * Click listener that logs an analytics event and opens the app's store page through an
 * ACTION_VIEW intent.
 */
package app.elnotia.pauselist;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.resources.AppUtils;

public final class OpenAppStoreClickListener implements View.OnClickListener {
    public final PauseListFragment fragment;

    public OpenAppStoreClickListener(PauseListFragment pauseListFragment) {
        this.fragment = pauseListFragment;
    }

    @Override
    public final void onClick(View view) {
        Fragment pauseListFragment = this.fragment;
        AppUtils.logEvent(pauseListFragment, "GA_OPEN_APPSTORE_LINK");
        // startActivity throws ActivityNotFoundException when nothing handles the link; the catch
        // only prints it, so the click does nothing further.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://apps.example/app/sample-app/id1000000000"));
            pauseListFragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
