/*
 * Feeds a typed map of CategoryData into a VideosModel: the map becomes the model's categoryMap
 * value, and then the video folder map is reloaded.
 */
package app.gallery.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

import com.example.transferdatamodel.models.CategoryData;

import java.util.HashMap;

public final class ImageMapObserver implements Observer<HashMap<String, CategoryData>> {
    public final VideosModel viewModel;

    public ImageMapObserver(VideosModel videosModel) {
        this.viewModel = videosModel;
    }

    /**
     * The map is stored first and loadVideoFolderMap runs after.
     */
    @Override
    public final void onChanged(HashMap<String, CategoryData> folderMap) {
        VideosModel videosModel = this.viewModel;
        Intrinsics.checkNotNullParameter(videosModel, "this$0");
        Intrinsics.checkNotNullParameter("ImageModel", "TAG");
        Intrinsics.checkNotNullParameter("sendDataMap observeOnce", "logMsg");
        // setValue notifies active observers of categoryMap at once, so they see the new map
        // before the folder reload starts.
        videosModel.categoryMap.setValue(folderMap);
        videosModel.loadVideoFolderMap();
    }
}
