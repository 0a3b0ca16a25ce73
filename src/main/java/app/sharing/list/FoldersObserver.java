/*
 * Forwards each FoldersData emission into the foldersData holder of the SendDataViewModel given at
 * construction, so anything watching that holder sees the newest folder data.
 */
package app.sharing.list;

import kotlin.jvm.internal.Intrinsics;

import com.example.transferdatamodel.models.FoldersData;

public final class FoldersObserver implements androidx.lifecycle.Observer {

    public final SendDataViewModel viewModel;

    public FoldersObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        FoldersData foldersData = (FoldersData) value;
        Intrinsics.checkNotNullParameter(sendDataViewModel, "this$0");
        androidx.lifecycle.MutableLiveData<FoldersData> mutableLiveData = sendDataViewModel.foldersData;
        // A null holder drops the update; a null value is passed through unchanged.
        if (mutableLiveData != null) {
            mutableLiveData.setValue(foldersData);
        }
    }
}
