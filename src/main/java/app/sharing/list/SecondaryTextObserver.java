package app.sharing.list;

import b.u.c.j_2;

/**
 * Forwards each text to audioData. Nothing happens while that field is null.
 */
public final class SecondaryTextObserver implements e.r.t {

    public final SendDataViewModel viewModel;

    public SecondaryTextObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void a(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        String text = (String) value;
        j_2.e(sendDataViewModel, "this$0");
        e.r.s<String> mutableLiveData = sendDataViewModel.audioData;
        if (mutableLiveData != null) {
            mutableLiveData.i(text);
        }
    }
}
