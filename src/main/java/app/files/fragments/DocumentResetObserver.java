/*
 * Resets the documents screen's selection whenever the observed value changes. It sets the label
 * to zero, clears the select-all box, and then clears the selection in the view model.
 */
package app.files.fragments;

import android.widget.CheckBox;
import android.widget.TextView;

import app.gallery.viewmodel.DocumentsViewModel;

import com.galrifen.elnotia.R;

public final class DocumentResetObserver implements androidx.lifecycle.Observer {
   public final DocFragment fragment;

   public DocumentResetObserver(DocFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * The emitted value is never read, so any emission, including false, performs the reset.
    */
   @Override
   public final void onChanged(Object obj) {
      ((TextView) fragment.getCachedView(R.id.txt_selected_item))
            .setText(fragment.getResources().getString(R.string.selected_item, Integer.valueOf(0)));
      ((CheckBox) fragment.getCachedView(R.id.cb_selection)).setChecked(false);
      DocumentsViewModel viewModel = fragment.viewModel;
      if (viewModel != null) {
         // This runs after the UI is reset and is skipped while the fragment has no view model.
         viewModel.resetSelection();
      }
   }
}
