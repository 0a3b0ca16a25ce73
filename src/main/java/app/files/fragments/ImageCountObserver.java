/*
 * Updates the images screen's "selected" label from each count emission. It checks the select-all
 * box when the count matches the value held in the view model's getSelectedImageCount LiveData.
 */
package app.files.fragments;

import android.content.res.Resources;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import app.gallery.viewmodel.ImagesViewModel;

import com.galrifen.elnotia.R;

public final class ImageCountObserver implements androidx.lifecycle.Observer {
   public final ImagesFragment fragment;

   public ImageCountObserver(ImagesFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object obj) {
      // The count must be non-null, because longValue below would throw on null.
      Long count = (Long) obj;
      TextView view = (TextView) fragment.getCachedView(R.id.txt_selected_item);
      Resources resources = fragment.getResources();
      view.setText(resources.getString(R.string.selected_item, count));
      ImagesViewModel viewModel = fragment.viewModel;
      Integer total = null;
      if (viewModel != null) {
         LiveData totalCount = viewModel.getSelectedImageCount();
         if (totalCount != null) {
            // That LiveData holds an Integer, so it is read as a boxed Integer and may be null
            // before its first value.
            total = (Integer) totalCount.getValue();
         }
      }
      // Debug message, not used further
      String logMsg = "Count " + total + " " + count;
      CheckBox box = (CheckBox) fragment.getCachedView(R.id.cb_selection);
      // The long count is narrowed to int for the comparison. Values beyond int range would wrap.
      int selected = (int) count.longValue();
      // For example, a total of 30 and a count of 30 checks the box. A null total always clears
      // it.
      box.setChecked(total != null && total.intValue() == selected);
   }
}
