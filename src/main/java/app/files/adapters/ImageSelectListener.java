/*
 * Handles the header checkbox of a FolderListAdapter group. It copies the box's checked state into
 * the view model's selection, then reports it with category "Images" and the folder name to the
 * adapter's onSingleItemListener. isFolderView picks which callback runs.
 */
package app.files.adapters;

import android.view.View;

import com.example.transferdatamodel.models.GalleryViewModel;

public final class ImageSelectListener implements android.view.View.OnClickListener {

    public final GalleryViewModel viewModel;
    public final FolderListAdapter.FolderViewHolder holder;
    public final String folderName;
    public final FolderListAdapter adapter;

    public ImageSelectListener(GalleryViewModel viewModel, FolderListAdapter.FolderViewHolder holder, String folderName, FolderListAdapter adapter) {
        this.viewModel = viewModel;
        this.holder = holder;
        this.folderName = folderName;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        GalleryViewModel viewModel = this.viewModel;
        FolderListAdapter.FolderViewHolder holder = this.holder;
        String folderName = this.folderName;
        FolderListAdapter adapter = this.adapter;
        if (viewModel != null) {
            // This runs before the folderName check, so the selection is updated even when no
            // callback follows.
            viewModel.setSelection(holder.headerCheckBox.isChecked());
        }

        if (folderName != null) {
            // Boolean.TRUE.equals treats a null isFolderView like false. A null view model also
            // leads to onCategoryChecked.
            if (viewModel == null ? false : Boolean.TRUE.equals(viewModel.isFolderView())) {
                adapter.onSingleItemListener.onFolderChecked(holder.headerCheckBox.isChecked(), "Images", folderName);
            } else {
                adapter.onSingleItemListener.onCategoryChecked(holder.headerCheckBox.isChecked(), "Images", folderName);
            }
        }

    }
}
