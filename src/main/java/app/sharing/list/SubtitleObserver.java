/*
 * Forwards each string it receives into the appsData holder of the SendDataViewModel given at
 * construction.
 */
package app.sharing.list;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleObserver implements androidx.lifecycle.Observer {

    public final SendDataViewModel viewModel;

    public SubtitleObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        String text = (String) value;
        Intrinsics.checkNotNullParameter(sendDataViewModel, "this$0");
        androidx.lifecycle.MutableLiveData<String> mutableLiveData = sendDataViewModel.appsData;
        // A null appsData holder skips the update without error.
        if (mutableLiveData != null) {
            mutableLiveData.setValue(text);
        }
    }
}
