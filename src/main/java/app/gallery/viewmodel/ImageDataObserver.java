package app.gallery.viewmodel;

import b.u.c.j_2;

import app.scope.t;

import java.util.HashMap;

public final class ImageDataObserver implements t {
    public final ImagesViewModel viewModel;

    public ImageDataObserver(ImagesViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * A value that is not a HashMap fails the cast before categoryMap is touched. Otherwise the
     * map is stored first and loadImagesFolderMap runs after.
     */
    @Override
    public final void a(Object obj) {
        ImagesViewModel viewModel = this.viewModel;
        HashMap dataMap = (HashMap) obj;
        j_2.e(viewModel, "this$0");
        j_2.e("ImageModel", "TAG");
        j_2.e("sendDataMap observeOnce", "logMsg");
        viewModel.categoryMap.i(dataMap);
        viewModel.loadImagesFolderMap();
    }
}
