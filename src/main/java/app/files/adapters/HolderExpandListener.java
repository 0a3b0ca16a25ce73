/*
 * Expands one transfer-history row on tap. It hides the holder's details button and shows its
 * category list, remove button and check button. detailsButton must be non-null when tapped,
 * because it is the only view used without a null check. The other three views are skipped when
 * null.
 */
package app.files.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class HolderExpandListener implements android.view.View.OnClickListener {

    public final TransferHistoryAdapter.TransferHistoryViewHolder holder;

    @Override
    public final void onClick(View view) {
        TransferHistoryAdapter.TransferHistoryViewHolder holder = this.holder;
        // Expansion is one-way: the details button is hidden and the list, remove and
        // check controls are shown. Nothing here collapses them.
        holder.detailsButton.setVisibility(View.GONE);
        ViewGroup categoryList = holder.categoryList;
        if (categoryList != null) {
            categoryList.setVisibility(View.VISIBLE);
        }

        TextView removeButton = holder.removeButton;
        if (removeButton != null) {
            removeButton.setVisibility(View.VISIBLE);
        }

        TextView checkButton = holder.checkButton;
        if (checkButton != null) {
            checkButton.setVisibility(View.VISIBLE);
        }

    }

    public HolderExpandListener(TransferHistoryAdapter.TransferHistoryViewHolder holder) {
        this.holder = holder;
    }
}
