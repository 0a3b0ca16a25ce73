/*
 * Sends one emitted string to two of CategoryFragment's views. estimateTime gets it unchanged and
 * transferDataRequired gets it with a suffix; each view is skipped on its own when null.
 */
package app.elnotia.pauselist;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class TimeRequiredObserver implements Observer {
  public final CategoryFragment fragment;

  public TimeRequiredObserver(final CategoryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object it) {
    CategoryFragment fragment = this.fragment;
    String string = (String) it;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    TextView totalTimeText = fragment.estimateTime;
    if (totalTimeText != null) {
      totalTimeText.setText(string);
    }
    TextView transferTimeRequired = fragment.transferDataRequired;
    if (transferTimeRequired != null) {
      // For example, 5 min is shown here as 5 min time required.
      transferTimeRequired.setText(Intrinsics.stringPlus(string, " time required"));
    }
  }
}
