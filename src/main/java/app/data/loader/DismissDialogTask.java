/*
 * An RxJava Action that dismisses, when run, the ProgressDialog passed to its constructor.
 */
package app.data.loader;

import android.app.ProgressDialog;

public final class DismissDialogTask implements io.reactivex.rxjava3.functions.Action {
    public final ProgressDialog dialog;

    public DismissDialogTask(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
    }
}
