package app.sharing.list;

import b.u.c.j_2;

import com.example.transferdatamodel.models.FoldersData;

/**
 * Forwards each FoldersData value unchanged to foldersData. The update is skipped while
 * foldersData is null.
 */
public final class FoldersObserver implements e.r.t {

    public final SendDataViewModel viewModel;

    public FoldersObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void a(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        FoldersData foldersData = (FoldersData) value;
        j_2.e(sendDataViewModel, "this$0");
        e.r.s<FoldersData> mutableLiveData = sendDataViewModel.foldersData;
        if (mutableLiveData != null) {
            mutableLiveData.i(foldersData);
        }
    }
}
