/*
 * Applies one updated file to the single-sharing list by matching file paths, then redraws only
 * the matching row.
 */
package app.files.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.evdadex.share.models.FileData;

import java.util.ArrayList;
import java.util.Objects;

public final class SingleFileUpdateObserver implements androidx.lifecycle.Observer {
   public final SingleSharingFragment fragment;

   public SingleFileUpdateObserver(SingleSharingFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object obj) {
      // The update must be non-null, because its path is read for every entry.
      FileData updated = (FileData) obj;
      ArrayList<FileData> fileList = fragment.files;
      if (fileList != null) {
         int index = 0;
         // index follows the loop position, so the replacement and the row refresh use the same
         // slot.
         for (FileData item : fileList) {
            // Replace the entry with the same path and refresh its row
            if (Objects.equals(updated.getFilePath(), item.getFilePath())) {
               ArrayList<FileData> files = fragment.files;
               // set changes no structure in ArrayList, so it does not break the enhanced for loop
               // over the same list.
               files.set(index, updated);
               RecyclerView.Adapter adapter = fragment.adapter;
               if (adapter != null) {
                  // Every entry with the same path is replaced, not just the first. Each one gets
                  // its own row refresh.
                  adapter.notifyItemChanged(index);
               }
            }
            index++;
         }
      }
   }
}
