/*
 * Turns a long press on an ImageListAdapter row into a click on the holder's previewClickArea. It
 * returns true, so the long press counts as handled even when that view is null and nothing
 * happens.
 */
package app.files.adapters;

import android.view.View;

public final class HolderLongClickListener implements android.view.View.OnLongClickListener {

    public final ImageListAdapter.ImageHolder holder;

    public HolderLongClickListener(ImageListAdapter.ImageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        ImageListAdapter.ImageHolder holder = this.holder;
        View previewClickArea = holder.previewClickArea;
        if (previewClickArea != null) {
            previewClickArea.performClick();
        }
        return true;
    }
}
