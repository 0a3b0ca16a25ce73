/*
 * Forwards each string it receives into the countSelected holder of the SendDataViewModel given at
 * construction.
 */
package app.sharing.list;

import kotlin.jvm.internal.Intrinsics;

public final class TitleObserver implements androidx.lifecycle.Observer {

    public final SendDataViewModel viewModel;

    public TitleObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        String text = (String) value;
        Intrinsics.checkNotNullParameter(sendDataViewModel, "this$0");
        androidx.lifecycle.MutableLiveData<String> mutableLiveData = sendDataViewModel.countSelected;
        // A null countSelected holder drops the string without error.
        if (mutableLiveData != null) {
            mutableLiveData.setValue(text);
        }
    }
}
