/*
 * Opens ReceivedFilesActivity for one transfer-history entry. The intent is started from the
 * adapter's context and carries the entry's transfer date as extra "key", plus
 * "fromTransferHistory" set to true.
 */
package app.files.adapters;

import android.content.Intent;
import android.view.View;

import com.galrifen.elnotia.ui.activities.ReceivedFilesActivity;
import com.evdadex.share.models.TransferFileData;

public final class TransferHistoryClickListener implements android.view.View.OnClickListener {

    public final TransferHistoryAdapter adapter;
    public final TransferFileData transferFileData;

    public TransferHistoryClickListener(TransferHistoryAdapter adapter, TransferFileData transferFileData) {
        this.adapter = adapter;
        this.transferFileData = transferFileData;
    }

    @Override
    public final void onClick(View view) {
        TransferHistoryAdapter adapter = this.adapter;
        TransferFileData transferFileData = this.transferFileData;
        // TransferDeleteListener passes the same transfer date to onDelete, so in both places the
        // date is what identifies the entry.
        adapter.context.startActivity(new Intent(adapter.context, ReceivedFilesActivity.class)
                .putExtra("key", transferFileData.getTransferDate())
                .putExtra("fromTransferHistory", true));
    }
}
