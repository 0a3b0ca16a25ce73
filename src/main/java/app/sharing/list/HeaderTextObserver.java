package app.sharing.list;

import b.u.c.j_2;

/**
 * Forwards each text to documentsData. Nothing happens while that field is null.
 */
public final class HeaderTextObserver implements e.r.t {

    public final SendDataViewModel viewModel;

    public HeaderTextObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void a(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        String text = (String) value;
        j_2.e(sendDataViewModel, "this$0");
        e.r.s<String> mutableLiveData = sendDataViewModel.documentsData;
        if (mutableLiveData != null) {
            mutableLiveData.i(text);
        }
    }
}
