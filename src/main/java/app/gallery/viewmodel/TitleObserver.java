package app.gallery.viewmodel;

import b.u.c.j_2;

import app.scope.s;
import app.scope.t;

public final class TitleObserver implements t {
    public final MessageViewModel viewModel;

    public TitleObserver(MessageViewModel messageViewModel) {
        this.viewModel = messageViewModel;
    }

    /**
     * Passes the title into messageData, null included. If messageData is not set, the title is
     * dropped.
     */
    @Override
    public final void a(Object obj) {
        MessageViewModel messageViewModel = this.viewModel;
        String title = (String) obj;
        j_2.e(messageViewModel, "this$0");
        s<String> messageData = messageViewModel.messageData;
        if (messageData != null) {
            messageData.i(title);
        }
    }
}
