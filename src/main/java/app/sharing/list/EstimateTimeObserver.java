package app.sharing.list;

import b.u.c.j_2;

/**
 * Forwards each estimated-time text to estimateTime. A null estimateTime is not skipped: the
 * branch ends in throw null, which raises NullPointerException.
 */
public final class EstimateTimeObserver implements e.r.t {

    public final SendDataViewModel viewModel;

    public EstimateTimeObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void a(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        String text = (String) value;
        j_2.e(sendDataViewModel, "this$0");
        e.r.s<String> mutableLiveData = sendDataViewModel.estimateTime;
        if (mutableLiveData != null) {
            mutableLiveData.i(text);
        } else {
            j_2.j("estimateTime");
            throw null;
        }
    }
}
