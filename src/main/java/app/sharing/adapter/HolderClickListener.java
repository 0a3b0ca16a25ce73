/*
 * Turns a click on the view this listener is attached to into a click on the holder's selection
 * box, so the box's own click handling runs.
 */
package app.sharing.adapter;

import android.view.View;

public final class HolderClickListener implements View.OnClickListener {
    public final CategoryAdapter.CategoryViewHolder holder;

    public HolderClickListener(CategoryAdapter.CategoryViewHolder categoryViewHolder) {
        this.holder = categoryViewHolder;
    }

    @Override
    public final void onClick(View view) {
        CategoryAdapter.CategoryViewHolder categoryViewHolder = this.holder;
        categoryViewHolder.selectionBox.performClick();
    }
}
