package app.files.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class HolderExpandListener implements android.view.View.OnClickListener {

    public final TransferHistoryAdapter.TransferHistoryViewHolder holder;

    @Override
    public final void onClick(View view) {
        TransferHistoryAdapter.TransferHistoryViewHolder holder = this.holder;
        // Expansion is one-way: the details button is hidden (8 is GONE) and the list, remove and
        // check controls are shown (0 is VISIBLE). Nothing here collapses them.
        holder.detailsButton.setVisibility(8);
        ViewGroup categoryList = holder.categoryList;
        if (categoryList != null) {
            categoryList.setVisibility(0);
        }

        TextView removeButton = holder.removeButton;
        if (removeButton != null) {
            removeButton.setVisibility(0);
        }

        TextView checkButton = holder.checkButton;
        if (checkButton != null) {
            checkButton.setVisibility(0);
        }

    }

    public HolderExpandListener(TransferHistoryAdapter.TransferHistoryViewHolder holder) {
        this.holder = holder;
    }
}
