/*
 * A click handler that sends the YouTube URL read from RemoteConfig at click time to the system as
 * an ACTION_VIEW intent.
 */
package app.ads3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import app.billing2.RemoteConfig;

public class OpenUrlClickListener implements View.OnClickListener {
    public final Context context;


    public OpenUrlClickListener(FeedbackDialog dialog, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The URL is read on each click, so a RemoteConfig update applies to later clicks; launch
        // errors are printed, not rethrown.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RemoteConfig.youtubeUrl)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
