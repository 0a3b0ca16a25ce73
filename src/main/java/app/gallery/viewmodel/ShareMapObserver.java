package app.gallery.viewmodel;

import b.u.c.j_2;

import app.scope.t;

import java.util.HashMap;

public final class ShareMapObserver implements t {
    public final AudioViewModel viewModel;

    public ShareMapObserver(AudioViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * A value that is not a HashMap fails the cast before anything is stored. Otherwise the map
     * goes to categoryMap, then loadAudioFiles runs.
     */
    @Override
    public final void a(Object obj) {
        AudioViewModel viewModel = this.viewModel;
        HashMap dataMap = (HashMap) obj;
        j_2.e(viewModel, "this$0");
        viewModel.categoryMap.i(dataMap);
        viewModel.loadAudioFiles();
    }
}
