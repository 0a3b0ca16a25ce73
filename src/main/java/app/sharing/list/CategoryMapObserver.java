/*
 * Copies each category map from an observed source into the categoriesData holder of the
 * SendDataViewModel given at construction. The map is published by reference, so later changes to
 * it show through the holder.
 */
package app.sharing.list;

import kotlin.jvm.internal.Intrinsics;

import com.example.transferdatamodel.models.CategoryData;

import java.util.HashMap;

public final class CategoryMapObserver implements androidx.lifecycle.Observer {

    public final SendDataViewModel viewModel;

    public CategoryMapObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        HashMap hashMap = (HashMap) value;
        Intrinsics.checkNotNullParameter(sendDataViewModel, "this$0");
        androidx.lifecycle.MutableLiveData<HashMap<String, CategoryData>> mutableLiveData = sendDataViewModel.categoriesData;
        // If categoriesData is null the update is skipped with no error.
        if (mutableLiveData != null) {
            mutableLiveData.setValue(hashMap);
        }
    }
}
