/*
 * Forwards each estimated-time string into the estimateTime holder of the SendDataViewModel given
 * at construction.
 */
package app.sharing.list;

import kotlin.jvm.internal.Intrinsics;

public final class EstimateTimeObserver implements androidx.lifecycle.Observer {

    public final SendDataViewModel viewModel;

    public EstimateTimeObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        String text = (String) value;
        Intrinsics.checkNotNullParameter(sendDataViewModel, "this$0");
        androidx.lifecycle.MutableLiveData<String> mutableLiveData = sendDataViewModel.estimateTime;
        // Here a null holder is treated as an uninitialized late-init property: the intrinsic
        // throws UninitializedPropertyAccessException, and the following throw null is never
        // reached.
        if (mutableLiveData != null) {
            mutableLiveData.setValue(text);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("estimateTime");
            throw null;
        }
    }
}
