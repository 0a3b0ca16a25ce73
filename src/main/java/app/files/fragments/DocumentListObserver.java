/*
 * Copies each new document list into the fragment's own list, hides the progress bar, and toggles
 * between the no-data view and the card. It then redraws the recycler.
 */
package app.files.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.transferdatamodel.models.FileData;
import com.galrifen.elnotia.R;

import java.util.ArrayList;

public final class DocumentListObserver implements androidx.lifecycle.Observer {
   public final DocFragment fragment;

   public DocumentListObserver(DocFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object obj) {
      // The emitted list must be non-null whenever files is set, because addAll would throw on
      // null.
      ArrayList<FileData> list = (ArrayList<FileData>) obj;
      ArrayList<FileData> fileList = fragment.files;
      if (fileList != null) {
         // The list is cleared and refilled in place, so fragment.files keeps pointing at the same
         // object.
         fileList.clear();
      }
      ArrayList<FileData> target = fragment.files;
      if (target != null) {
         target.addAll(list);
      }
      ((ProgressBar) fragment.getCachedView(R.id.progress)).setVisibility(View.GONE);
      ArrayList<FileData> files = fragment.files;
      // The no-data view appears only for an empty list. A null files list falls to the else
      // branch and shows the card.
      if (files != null && files.size() == 0) {
         fragment.getCachedView(R.id.no_data_found).setVisibility(View.VISIBLE);
         ((CardView) fragment.getCachedView(R.id.card_view)).setVisibility(View.GONE);
      } else {
         fragment.getCachedView(R.id.no_data_found).setVisibility(View.GONE);
         ((CardView) fragment.getCachedView(R.id.card_view)).setVisibility(View.VISIBLE);
      }
      RecyclerView.Adapter adapter = fragment.adapter;
      if (adapter != null) {
         // The adapter is notified last, after the list holds the new items.
         adapter.notifyDataSetChanged();
      }
   }
}
