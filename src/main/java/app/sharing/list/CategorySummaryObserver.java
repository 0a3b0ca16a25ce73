package app.sharing.list;

import app.data.loader.DataHelper;

import b.u.c.j_2;

import java.util.HashMap;

/**
 * The received map is never read. Each update only triggers a refresh of categoriesData, which is
 * skipped while that field is null.
 */
public final class CategorySummaryObserver implements e.r.t {

    public final SendDataViewModel viewModel;

    public CategorySummaryObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void a(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        HashMap hashMap = (HashMap) value;
        j_2.e(sendDataViewModel, "this$0");
        e.r.s mutableLiveData = sendDataViewModel.categoriesData;
        if (mutableLiveData != null) {
            DataHelper dataHelper = DataHelper.instance;
            // Republishes the helper's current category map rather than the received one
            mutableLiveData.i(DataHelper.categoryDataLive.d());
        }
    }
}
