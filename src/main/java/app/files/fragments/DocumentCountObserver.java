/*
 * Keeps the documents screen's "selected" label and select-all checkbox in step with the selected
 * count that the view model posts.
 */
package app.files.fragments;

import android.widget.CheckBox;
import android.widget.TextView;

import com.example.transferdatamodel.models.FileData;
import com.galrifen.elnotia.R;

import java.util.ArrayList;
import java.util.Objects;

public final class DocumentCountObserver implements androidx.lifecycle.Observer {
   public final DocFragment fragment;

   public DocumentCountObserver(DocFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object obj) {
      Long count = (Long) obj;
      ((TextView) fragment.getCachedView(R.id.txt_selected_item))
            .setText(fragment.getResources().getString(R.string.selected_item, count));
      CheckBox box = (CheckBox) fragment.getCachedView(R.id.cb_selection);
      ArrayList<FileData> fileList = fragment.files;
      // The box is checked only when the count equals the number of loaded files. For example, 5
      // of 5 checks it and 4 of 5 clears it. A null files list compares as null.
      box.setChecked(Objects.equals(count, fileList == null ? null : Long.valueOf(fileList.size())));
   }
}
