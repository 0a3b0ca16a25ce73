/*
 * Copies each emitted string into AppsFragment's totalSizeText view, skipping the update when that
 * view is null.
 */
package app.elnotia.pauselist;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class StatusTextObserver implements Observer {
  public final AppsFragment fragment;

  public StatusTextObserver(final AppsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object it) {
    AppsFragment fragment = this.fragment;
    String string = (String)it;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    // The view is read at each change, so no update is queued while the view is missing.
    TextView totalSizeText = fragment.totalSizeText;
    if (totalSizeText != null) {
      totalSizeText.setText(string);
    }
  }
}
