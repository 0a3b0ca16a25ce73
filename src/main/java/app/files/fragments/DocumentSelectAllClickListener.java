/*
 * Handles a tap on the documents select-all checkbox. It passes the box's new state to the fetch
 * launcher under the "Documents" key and sets the selected count to all documents or to zero.
 */
package app.files.fragments;

import android.view.View;
import android.widget.CheckBox;

import app.data.loader.FetchLauncher;
import app.gallery.viewmodel.DocumentsViewModel;

import com.example.transferdatamodel.models.FileData;
import com.galrifen.elnotia.R;

import java.util.ArrayList;

public final class DocumentSelectAllClickListener implements View.OnClickListener {
   public final DocFragment fragment;

   public DocumentSelectAllClickListener(DocFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      DocumentsViewModel viewModel = fragment.viewModel;
      if (viewModel != null) {
         // CheckBox toggles itself before it calls its click listener, so this reads the state
         // after the tap.
         boolean checked = ((CheckBox) fragment.getCachedView(R.id.cb_selection)).isChecked();
         FetchLauncher.fetchByKey(checked, "Documents");
         ArrayList<FileData> list = viewModel.getDocumentFiles().getValue();
         if (checked) {
            // With 12 loaded documents the count becomes 12, which DocumentCountObserver compares
            // with the list size to keep the box checked. A null list posts null.
            viewModel.getSelectedCount().setValue(list == null ? null : Long.valueOf(list.size()));
         } else {
            viewModel.getSelectedCount().setValue(0L);
         }
      }
   }
}
