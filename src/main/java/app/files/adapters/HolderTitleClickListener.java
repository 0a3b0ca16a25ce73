/*
 * Forwards a tap to the holder's removeButton through performClick. The title then runs whatever
 * click listener the remove button has. Nothing happens if the button is null.
 */
package app.files.adapters;

import android.view.View;
import android.widget.TextView;

public final class HolderTitleClickListener implements android.view.View.OnClickListener {
    public final TransferHistoryAdapter.TransferHistoryViewHolder holder;

    @Override
    public final void onClick(View view) {
        TransferHistoryAdapter.TransferHistoryViewHolder holder = this.holder;
        TextView removeButton = holder.removeButton;
        if (removeButton != null) {
            removeButton.performClick();
        }

    }

    public HolderTitleClickListener(TransferHistoryAdapter.TransferHistoryViewHolder holder) {
        super();
        this.holder = holder;
    }
}
