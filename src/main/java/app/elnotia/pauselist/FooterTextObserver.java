/*
 * Copies each emitted string into FolderFragment's totalSizeText view; while that view is null the
 * value is dropped, not kept for later.
 */
package app.elnotia.pauselist;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class FooterTextObserver implements Observer {
  public final FolderFragment fragment;

  public FooterTextObserver(final FolderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object it) {
    FolderFragment fragment = this.fragment;
    // The cast fails at runtime if the observed data emits anything other than a String.
    String string = (String)it;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    TextView totalSizeText = fragment.totalSizeText;
    if (totalSizeText != null) {
      totalSizeText.setText(string);
    }
  }
}
