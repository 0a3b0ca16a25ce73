/*
 * Ignores dialog cancellation. The shared INSTANCE can be set wherever a cancel listener with no
 * effect is wanted.
 */
package app.permission;

import android.content.DialogInterface;

public final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    public static final NoOpCancelListener INSTANCE = new NoOpCancelListener();
    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        int i = BaseShareActivity.DEFAULT_MODE;
    }
}
