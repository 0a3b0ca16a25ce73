/*
 * Copies each emitted string into AppsFragment's totalFolderSelectedText view, dropping the value
 * while that view is null.
 */
package app.elnotia.pauselist;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class TitleTextObserver implements Observer {
  public final AppsFragment fragment;

  public TitleTextObserver(final AppsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object it) {
    AppsFragment fragment = this.fragment;
    String string = (String)it;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    // StatusTextObserver feeds the size text of the same fragment; this one feeds the
    // folder-selection text.
    TextView totalFolderSelectedText = fragment.totalFolderSelectedText;
    if (totalFolderSelectedText != null) {
      totalFolderSelectedText.setText(string);
    }
  }
}
