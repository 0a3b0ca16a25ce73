package app.sharing.list;

import b.u.c.j_2;

import com.evdadex.share.models.FileData;

/**
 * Forwards each FileData to sharedFileData. Unlike the sibling observers, it makes no null check
 * on the target.
 */
public final class FileDataObserver implements e.r.t {

    public final SendDataViewModel viewModel;

    public FileDataObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void a(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        FileData fileData = (FileData) value;
        j_2.e(sendDataViewModel, "this$0");
        sendDataViewModel.sharedFileData.i(fileData);
    }
}
