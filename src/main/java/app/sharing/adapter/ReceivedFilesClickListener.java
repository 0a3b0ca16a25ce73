/*
 * Opens ReceivedFilesActivity for one pending transfer row, passing that transfer's date as the
 * key extra and flagging the launch as coming from pending import.
 */
package app.sharing.adapter;

import android.content.Intent;
import android.view.View;

import com.galrifen.elnotia.ui.activities.ReceivedFilesActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ReceivedFilesClickListener implements View.OnClickListener {
  public final PendingReceivedAdapter adapter;
  public final int position;

  public ReceivedFilesClickListener(final PendingReceivedAdapter adapter, final int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View it) {
    final PendingReceivedAdapter adapter = this.adapter;
    final int position = this.position;
    Intrinsics.checkNotNullParameter(adapter, "this$0");
    // The item is fetched from transferFiles by the position saved at bind time, so it reflects
    // the list as it is when tapped.
    adapter.context.startActivity((new Intent(adapter.context, ReceivedFilesActivity.class)).putExtra("key", adapter.transferFiles.get(position).getTransferDate()).putExtra("isFromPendingImport", true));
  }
}
