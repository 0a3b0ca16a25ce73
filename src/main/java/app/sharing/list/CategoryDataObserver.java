package app.sharing.list;

import b.u.c.j_2;

import com.example.transferdatamodel.models.CategoryData;

/**
 * Forwards each CategoryData value unchanged to categoryData. The update is skipped while
 * categoryData is null.
 */
public final class CategoryDataObserver implements e.r.t {

    public final SendDataViewModel viewModel;

    public CategoryDataObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void a(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        CategoryData categoryData = (CategoryData) value;
        j_2.e(sendDataViewModel, "this$0");
        e.r.s<CategoryData> mutableLiveData = sendDataViewModel.categoryData;
        if (mutableLiveData != null) {
            mutableLiveData.i(categoryData);
        }
    }
}
