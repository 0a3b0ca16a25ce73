/*
 * Forwards a tap on a list row to the row's checkbox, so the box toggles and runs its own listener
 * as if tapped directly.
 */
package app.files.adapters;

import android.view.View;
import android.widget.CheckBox;

public final class HolderCheckClickListener implements View.OnClickListener {
    public final ImageListAdapter.ImageHolder holder;

    public HolderCheckClickListener(ImageListAdapter.ImageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        CheckBox box = holder.fileCheckBox;
        // A holder with no checkbox makes the tap do nothing.
        if (box != null) {
            box.performClick();
        }
    }
}
