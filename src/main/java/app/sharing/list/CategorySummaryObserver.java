/*
 * Treats each emitted map only as a signal and responds by publishing
 * DataHelper.categoryDataLive's current value into the categoriesData holder of the
 * SendDataViewModel given at construction.
 */
package app.sharing.list;

import app.data.loader.DataHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class CategorySummaryObserver implements androidx.lifecycle.Observer {

    public final SendDataViewModel viewModel;

    public CategorySummaryObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        // The cast still runs, so a value that is not a HashMap throws ClassCastException even
        // though the map is never read.
        HashMap hashMap = (HashMap) value;
        Intrinsics.checkNotNullParameter(sendDataViewModel, "this$0");
        androidx.lifecycle.MutableLiveData mutableLiveData = sendDataViewModel.categoriesData;
        // A null holder skips the refresh.
        if (mutableLiveData != null) {
            // Republishes the helper's current category map rather than the received one
            mutableLiveData.setValue(DataHelper.categoryDataLive.getValue());
        }
    }
}
