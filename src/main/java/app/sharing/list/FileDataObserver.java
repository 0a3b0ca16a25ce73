/*
 * Forwards each FileData emission into the sharedFileData holder of the SendDataViewModel given at
 * construction.
 */
package app.sharing.list;

import kotlin.jvm.internal.Intrinsics;

import com.evdadex.share.models.FileData;

public final class FileDataObserver implements androidx.lifecycle.Observer {

    public final SendDataViewModel viewModel;

    public FileDataObserver(SendDataViewModel sendDataViewModel) {
        this.viewModel = sendDataViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        SendDataViewModel sendDataViewModel = this.viewModel;
        FileData fileData = (FileData) value;
        Intrinsics.checkNotNullParameter(sendDataViewModel, "this$0");
        // sharedFileData is used with no null check, so it must exist before the first emission
        // arrives.
        sendDataViewModel.sharedFileData.setValue(fileData);
    }
}
