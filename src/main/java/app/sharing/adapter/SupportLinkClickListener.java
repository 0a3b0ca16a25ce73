/*
 * Opens the URL in RemoteConfig.developerUrl with an ACTION_VIEW intent, started from the
 * dashboard adapter's context whenever the view it is set on is clicked.
 */
package app.sharing.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.billing2.RemoteConfig;

import kotlin.jvm.internal.Intrinsics;

public final class SupportLinkClickListener implements View.OnClickListener {
  public final DashboardAdapter host;

  public SupportLinkClickListener(DashboardAdapter host) {
    this.host = host;
  }

  @Override public final void onClick(android.view.View view) {
    DashboardAdapter fragment = this.host;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    // The context is read from the adapter at click time, not captured when the listener is built.
    Context context = fragment.context;
    try {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(RemoteConfig.developerUrl));
      // FLAG_ACTIVITY_NEW_TASK is needed in case the context is not an Activity.
      // Failures are only printed.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
