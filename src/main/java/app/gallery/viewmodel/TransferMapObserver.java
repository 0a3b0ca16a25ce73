/*
 * Puts a delivered map into the DocumentsViewModel's categoryMap and then starts
 * loadDocumentFiles, so the category map is set before document loading begins.
 */
package app.gallery.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

import java.util.HashMap;

public final class TransferMapObserver implements Observer {
    public final DocumentsViewModel viewModel;

    public TransferMapObserver(DocumentsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        DocumentsViewModel viewModel = this.viewModel;
        // The unchecked cast accepts any HashMap; a non-map value throws ClassCastException before
        // anything is stored.
        HashMap dataMap = (HashMap) obj;
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.categoryMap.setValue(dataMap);
        viewModel.loadDocumentFiles();
    }
}
