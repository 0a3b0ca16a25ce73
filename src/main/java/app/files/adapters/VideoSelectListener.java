/*
 * Handles the header checkbox of a GalleryAdapter group for videos. The checked state goes to the
 * view model's selection first. It is then reported with "Videos" and the folder name to
 * clickListener: onFolderChecked in folder view, otherwise onCategoryChecked.
 */
package app.files.adapters;

import android.view.View;

import com.example.transferdatamodel.models.GalleryViewModel;

public final class VideoSelectListener implements android.view.View.OnClickListener {

    public final GalleryViewModel viewModel;
    public final GalleryAdapter.HeaderHolder holder;
    public final String folderName;
    public final GalleryAdapter adapter;

    public VideoSelectListener(GalleryViewModel viewModel, GalleryAdapter.HeaderHolder holder, String folderName, GalleryAdapter adapter) {
        this.viewModel = viewModel;
        this.holder = holder;
        this.folderName = folderName;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        GalleryViewModel viewModel = this.viewModel;
        GalleryAdapter.HeaderHolder holder = this.holder;
        String folderName = this.folderName;
        GalleryAdapter adapter = this.adapter;
        if (viewModel != null) {
            // This is skipped only for a null view model and does not depend on folderName.
            viewModel.setSelection(holder.headerCheckBox.isChecked());
        }

        if (folderName != null) {
            // A null isFolderView, or a null view model, counts as not folder view.
            if (viewModel == null ? false : Boolean.TRUE.equals(viewModel.isFolderView())) {
                adapter.clickListener.onFolderChecked(holder.headerCheckBox.isChecked(), "Videos", folderName);
            } else {
                adapter.clickListener.onCategoryChecked(holder.headerCheckBox.isChecked(), "Videos", folderName);
            }
        }

    }
}
