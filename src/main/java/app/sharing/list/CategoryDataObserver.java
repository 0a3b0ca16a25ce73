/*
 * Forwards each CategoryData emitted by an observed LiveData into the categoryData holder of the
 * SendDataViewModel given at construction, so anything watching that holder receives the latest
 * value.
 */
package app.sharing.list;

import kotlin.jvm.internal.Intrinsics;

import com.example.transferdatamodel.models.CategoryData;

public final class CategoryDataObserver implements androidx.lifecycle.Observer {

    public final SendDataViewModel viewModel;

    public CategoryDataObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        CategoryData categoryData = (CategoryData) value;
        Intrinsics.checkNotNullParameter(sendDataViewModel, "this$0");
        androidx.lifecycle.MutableLiveData<CategoryData> mutableLiveData = sendDataViewModel.categoryData;
        // When categoryData is null the value is dropped without an error; a null value itself is
        // passed on.
        if (mutableLiveData != null) {
            mutableLiveData.setValue(categoryData);
        }
    }
}
