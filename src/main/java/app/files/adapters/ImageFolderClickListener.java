/*
 * On tap, reports the view model's current folder to the adapter's
 * onSingleItemListener.onKeysUpdated as (path, name, "Images"). The folder is read at click time,
 * not at construction. A null view model, folder data, path or name means nothing is reported.
 */
package app.files.adapters;

import android.view.View;

import com.example.transferdatamodel.models.FoldersData;
import com.example.transferdatamodel.models.GalleryViewModel;

public final class ImageFolderClickListener implements android.view.View.OnClickListener {

    public final GalleryViewModel viewModel;
    public final FolderListAdapter adapter;
    public ImageFolderClickListener(GalleryViewModel viewModel, FolderListAdapter adapter) {
        this.viewModel = viewModel;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        GalleryViewModel viewModel = this.viewModel;
        FolderListAdapter adapter = this.adapter;
        if (viewModel != null) {
            FoldersData foldersData = viewModel.getFoldersData();
            if (foldersData != null) {
                String path = foldersData.getFolderPath();
                if (path != null) {
                    // getFoldersData is called again for the name, so path and name come from two
                    // separate reads, each null-checked on its own.
                    FoldersData foldersData1 = viewModel.getFoldersData();
                    if (foldersData1 != null) {
                        String name = foldersData1.getFolderName();
                        if (name != null) {
                            adapter.onSingleItemListener.onKeysUpdated(path, name, "Images");
                        }
                    }
                }
            }
        }
    }
}
