/*
 * Asks PauseAdapter's deleteListener to delete the paused item at the stored row position,
 * identified by its key.
 */
package app.sharing.adapter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class TransferKeyClickListener implements View.OnClickListener {
  public final PauseAdapter adapter;
  public final int position;

  public TransferKeyClickListener(final PauseAdapter adapter, final int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View it) {
    final PauseAdapter adapter = this.adapter;
    final int position = this.position;
    Intrinsics.checkNotNullParameter(adapter, "this$0");
    // The call is gated on the item having a transfer date, but the value passed on is the item's
    // key, which is not itself checked.
    boolean transferDate = adapter.pauseItems.get(position).getTransferDate() != null;
    if (transferDate) {
      adapter.deleteListener.onDelete(adapter.pauseItems.get(position).getKey());
    }
  }
}
