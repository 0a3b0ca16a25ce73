package app.gallery.viewmodel;

import b.u.c.j_2;

import app.scope.t;

import java.util.HashMap;

public final class ImageMapObserver implements t {
    public final VideosModel viewModel;

    public ImageMapObserver(VideosModel videosModel) {
        this.viewModel = videosModel;
    }

    /**
     * A value that is not a HashMap fails the cast before categoryMap is touched. Otherwise the
     * map is stored first and loadVideoFolderMap runs after.
     */
    @Override
    public final void a(Object obj) {
        VideosModel videosModel = this.viewModel;
        HashMap folderMap = (HashMap) obj;
        j_2.e(videosModel, "this$0");
        j_2.e("ImageModel", "TAG");
        j_2.e("sendDataMap observeOnce", "logMsg");
        videosModel.categoryMap.i(folderMap);
        videosModel.loadVideoFolderMap();
    }
}
