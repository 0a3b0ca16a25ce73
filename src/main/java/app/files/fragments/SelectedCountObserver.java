/*
 * Keeps the audio screen's "selected" label and select-all checkbox in step with each
 * selected-count emission.
 */
package app.files.fragments;

import android.widget.CheckBox;
import android.widget.TextView;

import com.example.transferdatamodel.models.FileData;
import com.galrifen.elnotia.R;

import java.util.ArrayList;
import java.util.Objects;

public final class SelectedCountObserver implements androidx.lifecycle.Observer {
   public final AudioFragment fragment;

   public SelectedCountObserver(AudioFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object obj) {
      Long count = (Long) obj;
      ((TextView) fragment.getCachedView(R.id.txt_selected_item))
            .setText(fragment.getResources().getString(R.string.selected_item, count));
      CheckBox box = (CheckBox) fragment.getCachedView(R.id.cb_selection);
      ArrayList<FileData> fileList = fragment.fileList;
      // The box is checked only when the count equals the number of loaded audio files. For
      // example, 3 of 3 checks it and 2 of 3 clears it. Counts are compared as Long values.
      box.setChecked(Objects.equals(count, fileList == null ? null : Long.valueOf(fileList.size())));
   }
}
