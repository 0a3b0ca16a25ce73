/*
 * Copies each delivered String into the MessageViewModel's messageData live data, relaying it to
 * that live data's own observers.
 */
package app.gallery.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public final class TitleObserver implements Observer {
    public final MessageViewModel viewModel;

    public TitleObserver(MessageViewModel messageViewModel) {
        this.viewModel = messageViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        MessageViewModel messageViewModel = this.viewModel;
        String title = (String) obj;
        Intrinsics.checkNotNullParameter(messageViewModel, "this$0");
        MutableLiveData<String> messageData = messageViewModel.messageData;
        // When messageData is null the title is dropped without error. A null title is still
        // passed on, since only the live data is null-checked.
        if (messageData != null) {
            messageData.setValue(title);
        }
    }
}
