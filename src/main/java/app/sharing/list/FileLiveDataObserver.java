package app.sharing.list;

import b.u.c.j_2;

import com.example.transferdatamodel.models.FileData;

/**
 * Forwards each FileData value unchanged to fileData. The update is skipped while fileData is
 * null.
 */
public final class FileLiveDataObserver implements e.r.t {

    public final SendDataViewModel viewModel;

    public FileLiveDataObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void a(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        FileData fileData = (FileData) value;
        j_2.e(sendDataViewModel, "this$0");
        e.r.s<FileData> mutableLiveData = sendDataViewModel.fileData;
        if (mutableLiveData != null) {
            mutableLiveData.i(fileData);
        }
    }
}
