/*
 * Resumes a paused transfer when its row is tapped, passing the key held in the shared reference
 * to the adapter's deleteListener.
 */
package app.sharing.adapter;

import android.view.View;

import com.evdadex.share.models.PauseData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PauseClickListener implements View.OnClickListener {
  public final PauseData pauseData;
  public final Ref.ObjectRef keyRef;
  public final PauseAdapter adapter;

  public PauseClickListener(final PauseData pauseData, final Ref.ObjectRef keyRef, final PauseAdapter adapter) {
    this.pauseData = pauseData;
    this.keyRef = keyRef;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View it) {
    final PauseData pauseData = this.pauseData;
    final Ref.ObjectRef key = this.keyRef;
    final PauseAdapter adapter = this.adapter;
    Intrinsics.checkNotNullParameter(pauseData, "$pauseData");
    Intrinsics.checkNotNullParameter(key, "$key");
    Intrinsics.checkNotNullParameter(adapter, "this$0");
    // Only share type 0 resumes. Any other type, or a key that is still null when tapped, leaves
    // the click with no effect; the key is read from the ObjectRef at click time.
    if (pauseData.getShareType() == 0) {
      String key2 = (String)key.element;
      if (key2 != null) {
        adapter.deleteListener.onResume(key2);
      }
    }
  }
}
