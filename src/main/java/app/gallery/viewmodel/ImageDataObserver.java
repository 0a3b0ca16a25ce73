/*
 * Receives a category map, stores it in the ImagesViewModel's categoryMap live data and then
 * starts loading the images folder map, so the stored categories are in place before that load
 * begins.
 */
package app.gallery.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

import java.util.HashMap;

public final class ImageDataObserver implements Observer {
    public final ImagesViewModel viewModel;

    public ImageDataObserver(ImagesViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        ImagesViewModel viewModel = this.viewModel;
        HashMap dataMap = (HashMap) obj;
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter("ImageModel", "TAG");
        Intrinsics.checkNotNullParameter("sendDataMap observeOnce", "logMsg");
        // setValue must run on the main thread, which holds here because LiveData observers are
        // called there.
        viewModel.categoryMap.setValue(dataMap);
        viewModel.loadImagesFolderMap();
    }
}
