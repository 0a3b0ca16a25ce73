/*
 * Forwards each string it receives into the loadCategories holder of the SendDataViewModel given
 * at construction.
 */
package app.sharing.list;

import kotlin.jvm.internal.Intrinsics;

public final class StatusTextObserver implements androidx.lifecycle.Observer {

    public final SendDataViewModel viewModel;

    public StatusTextObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        String text = (String) value;
        Intrinsics.checkNotNullParameter(sendDataViewModel, "this$0");
        androidx.lifecycle.MutableLiveData<String> mutableLiveData = sendDataViewModel.loadCategories;
        // When loadCategories is null the string is dropped silently.
        if (mutableLiveData != null) {
            mutableLiveData.setValue(text);
        }
    }
}
