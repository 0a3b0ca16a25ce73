/*
 * Forwards each string it receives into the audioData holder of the SendDataViewModel given at
 * construction.
 */
package app.sharing.list;

import kotlin.jvm.internal.Intrinsics;

public final class SecondaryTextObserver implements androidx.lifecycle.Observer {

    public final SendDataViewModel viewModel;

    public SecondaryTextObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        String text = (String) value;
        Intrinsics.checkNotNullParameter(sendDataViewModel, "this$0");
        androidx.lifecycle.MutableLiveData<String> mutableLiveData = sendDataViewModel.audioData;
        // A null holder means the string is dropped without error.
        if (mutableLiveData != null) {
            mutableLiveData.setValue(text);
        }
    }
}
