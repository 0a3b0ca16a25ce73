/*
 * Click listener that logs an analytics event and shares the app's store link as plain text
 * through a chooser. The message is built in the fragment's shareMessage field and passed through
 * Html.fromHtml, which strips any markup before it is put in the send intent.
 */
package app.elnotia.pauselist;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import app.resources.AppUtils;

import app.billing2.RemoteConfig;

public final class ShareAppClickListener implements View.OnClickListener {
    public final PauseListFragment fragment;

    public ShareAppClickListener(PauseListFragment pauseListFragment) {
        this.fragment = pauseListFragment;
    }

    @Override
    public final void onClick(View view) {
        PauseListFragment pauseListFragment = this.fragment;
        AppUtils.logEvent(pauseListFragment, "GA_SHARE_APPSTORE_LINK");
        Context context = pauseListFragment.requireContext();
        pauseListFragment.shareMessage = pauseListFragment.shareMessage + "Hi, Download this cool and fast performance App\n";
        // This assignment replaces the text built just above, so the message ends up as the remote
        // share text, a space and the store link; the result is the same on every click.
        pauseListFragment.shareMessage = RemoteConfig.shareText + " ";
        pauseListFragment.shareMessage = pauseListFragment.shareMessage + "https://apps.example/app/sample-app/id1000000000";
        pauseListFragment.shareMessage = pauseListFragment.shareMessage + "";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(pauseListFragment.shareMessage).toString());
        // NEW_TASK lets the chooser start from the context returned by requireContext.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // requireContext throws if the fragment is not attached when the click arrives.
        context.startActivity(Intent.createChooser(intent, "Share using"));
    }
}
