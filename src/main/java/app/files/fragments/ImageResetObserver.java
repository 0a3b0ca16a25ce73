/*
 * Restarts the images screen after a selection reset. It zeroes the label, clears the select-all
 * box, shows the progress bar, and asks the view model for the category map again.
 */
package app.files.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.gallery.viewmodel.ImagesViewModel;

import com.galrifen.elnotia.R;

public final class ImageResetObserver implements androidx.lifecycle.Observer {
   public final ImagesFragment fragment;

   public ImageResetObserver(ImagesFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object obj) {
      Boolean reset = (Boolean) obj;
      // Unboxing means a null emission throws, and only true triggers the reset.
      if (reset) {
         ((TextView) fragment.getCachedView(R.id.txt_selected_item))
               .setText(fragment.getResources().getString(R.string.selected_item, Integer.valueOf(0)));
         ((CheckBox) fragment.getCachedView(R.id.cb_selection)).setChecked(false);
         ((ProgressBar) fragment.getCachedView(R.id.progress)).setVisibility(View.VISIBLE);
         ImagesViewModel viewModel = fragment.viewModel;
         if (viewModel != null) {
            viewModel.observeCategoryMap();
         }
      }
   }
}
