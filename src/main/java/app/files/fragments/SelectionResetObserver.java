/*
 * Resets the audio screen's selection when a true flag arrives. It zeroes the label, clears the
 * select-all box, and then clears the selection in the view model.
 */
package app.files.fragments;

import android.widget.CheckBox;
import android.widget.TextView;

import app.gallery.viewmodel.AudioViewModel;

import com.galrifen.elnotia.R;

public final class SelectionResetObserver implements androidx.lifecycle.Observer {
    public final AudioFragment fragment;

    public SelectionResetObserver(AudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean reset = (Boolean) obj;
        // Unboxing means a null emission throws, and false leaves everything unchanged.
        if (reset) {
            ((TextView) fragment.getCachedView(R.id.txt_selected_item))
                    .setText(fragment.getResources().getString(R.string.selected_item, Integer.valueOf(0)));
            ((CheckBox) fragment.getCachedView(R.id.cb_selection)).setChecked(false);
            AudioViewModel viewModel = fragment.viewModel;
            if (viewModel != null) {
                // The view model's selection is cleared only after the UI already shows zero, and
                // this step is skipped when there is no view model.
                viewModel.resetSelection();
            }
        }
    }
}
