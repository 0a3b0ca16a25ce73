package app.gallery.viewmodel;

import b.u.c.j_2;

import app.scope.t;

import java.util.HashMap;

public final class TransferMapObserver implements t {
    public final DocumentsViewModel viewModel;

    public TransferMapObserver(DocumentsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * A value that is not a HashMap fails the cast before anything is stored. Otherwise the map
     * goes to categoryMap, then loadDocumentFiles runs.
     */
    @Override
    public final void a(Object obj) {
        DocumentsViewModel viewModel = this.viewModel;
        HashMap dataMap = (HashMap) obj;
        j_2.e(viewModel, "this$0");
        viewModel.categoryMap.i(dataMap);
        viewModel.loadDocumentFiles();
    }
}
