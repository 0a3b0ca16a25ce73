/*
 * On tap, passes one history entry's transfer date to the adapter's
 * onDeleteClickListener.onDelete. The date is the only value handed on, so the receiver must find
 * the entry by it. The adapter and entry are fixed at construction.
 */
package app.files.adapters;

import android.view.View;

import com.evdadex.share.models.TransferFileData;

public final class TransferDeleteListener implements android.view.View.OnClickListener {

    public final TransferHistoryAdapter adapter;
    public final TransferFileData transferFileData;

    public TransferDeleteListener(TransferHistoryAdapter adapter, TransferFileData transferFileData) {
        this.adapter = adapter;
        this.transferFileData = transferFileData;
    }

    @Override
    public final void onClick(View view) {
        TransferHistoryAdapter adapter = this.adapter;
        TransferFileData transferFileData = this.transferFileData;
        adapter.onDeleteClickListener.onDelete(transferFileData.getTransferDate());
    }
}
