/*
 * Asks the adapter's deleteListener to import the pending transfer at the stored row position,
 * identified by its transfer date.
 */
package app.sharing.adapter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class TransferDateClickListener implements View.OnClickListener {
  public final PendingReceivedAdapter adapter;
  public final int position;

  public TransferDateClickListener(final PendingReceivedAdapter adapter, final int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View it) {
    final PendingReceivedAdapter adapter = this.adapter;
    final int position = this.position;
    Intrinsics.checkNotNullParameter(adapter, "this$0");
    // A transfer with no date is skipped, so onImport is only called after a non-null date check.
    boolean transferDate = adapter.transferFiles.get(position).getTransferDate() != null;
    if (transferDate) {
      adapter.deleteListener.onImport(adapter.transferFiles.get(position).getTransferDate());
    }
  }
}
