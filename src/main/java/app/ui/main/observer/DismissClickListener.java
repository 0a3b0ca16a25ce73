/*
 * Closes the fragment's bottomSheetDialog on tap. The dialog is read at click time, so a replaced
 * dialog is the one dismissed, and a null dialog means nothing happens.
 */
package app.ui.main.observer;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public final class DismissClickListener implements android.view.View.OnClickListener {

    public final AlbumFragment fragment;

    @Override
    public final void onClick(View view) {
        AlbumFragment fragment = this.fragment;
        AppCompatDialog dialog = fragment.bottomSheetDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    public DismissClickListener(AlbumFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
