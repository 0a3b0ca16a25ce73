/*
 * Forwards each FileData from the transfer data model into the fileData holder of the
 * SendDataViewModel given at construction. This FileData is a different type from the one
 * FileDataObserver handles.
 */
package app.sharing.list;

import kotlin.jvm.internal.Intrinsics;

import com.example.transferdatamodel.models.FileData;

public final class FileLiveDataObserver implements androidx.lifecycle.Observer {

    public final SendDataViewModel viewModel;

    public FileLiveDataObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        FileData fileData = (FileData) value;
        Intrinsics.checkNotNullParameter(sendDataViewModel, "this$0");
        androidx.lifecycle.MutableLiveData<FileData> mutableLiveData = sendDataViewModel.fileData;
        // A null holder drops the update silently.
        if (mutableLiveData != null) {
            mutableLiveData.setValue(fileData);
        }
    }
}
