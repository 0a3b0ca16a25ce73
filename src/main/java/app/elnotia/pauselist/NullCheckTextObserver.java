/*
 * Shows each emitted string in CategoryFragment's totalDataSelected view, except the literal text
 * null, which leaves the previous value on screen.
 */
package app.elnotia.pauselist;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class NullCheckTextObserver implements Observer {
  public final CategoryFragment fragment;

  public NullCheckTextObserver(final CategoryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object it) {
    CategoryFragment fragment = this.fragment;
    String string = (String) it;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    // A real null value, unlike the text null, makes this check throw.
    Intrinsics.checkNotNullExpressionValue(string, "it");
    if (!"null".equals(string)) {
      TextView total = fragment.totalDataSelected;
      if (total != null) {
        total.setText(string);
      }
    }
  }
}
