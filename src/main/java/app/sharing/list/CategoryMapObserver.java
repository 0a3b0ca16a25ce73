package app.sharing.list;

import b.u.c.j_2;

import com.example.transferdatamodel.models.CategoryData;

import java.util.HashMap;

/**
 * Forwards each received category map unchanged to categoriesData. The update is skipped while
 * categoriesData is null.
 */
public final class CategoryMapObserver implements e.r.t {

    public final SendDataViewModel viewModel;

    public CategoryMapObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void a(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        HashMap hashMap = (HashMap) value;
        j_2.e(sendDataViewModel, "this$0");
        e.r.s<HashMap<String, CategoryData>> mutableLiveData = sendDataViewModel.categoriesData;
        if (mutableLiveData != null) {
            mutableLiveData.i(hashMap);
        }
    }
}
