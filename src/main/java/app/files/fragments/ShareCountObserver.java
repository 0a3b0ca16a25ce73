/*
 * Updates the videos screen's "selected" label from each count emission. It checks the select-all
 * box when the count matches the value held in the view model's getSelectionCount LiveData.
 */
package app.files.fragments;

import android.content.res.Resources;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import app.gallery.viewmodel.VideosModel;

import com.galrifen.elnotia.R;

public final class ShareCountObserver implements androidx.lifecycle.Observer {
   public final VideosFragment fragment;

   public ShareCountObserver(VideosFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object obj) {
      // The count must be non-null, because longValue below would throw on null.
      Long count = (Long) obj;
      TextView view = (TextView) fragment.getCachedView(R.id.txt_selected_item);
      Resources resources = fragment.getResources();
      view.setText(resources.getString(R.string.selected_item, count));
      VideosModel viewModel = fragment.viewModel;
      Integer total = null;
      if (viewModel != null) {
         LiveData totalCount = viewModel.getSelectionCount();
         if (totalCount != null) {
            // That LiveData holds an Integer, so the total is null until it gets a value, and then
            // the box is cleared.
            total = (Integer) totalCount.getValue();
         }
      }
      CheckBox box = (CheckBox) fragment.getCachedView(R.id.cb_selection);
      // The long count is narrowed to int for the comparison. For example, a total of 12 and a
      // count of 12 checks the box, and 11 clears it.
      int selected = (int) count.longValue();
      box.setChecked(total != null && total.intValue() == selected);
   }
}
