/*
 * Replaces the single-sharing screen's file list with each emitted list and redraws the recycler.
 */
package app.files.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.evdadex.share.models.FileData;

import java.util.ArrayList;

public final class SingleFileListObserver implements androidx.lifecycle.Observer {
   public final SingleSharingFragment fragment;

   public SingleFileListObserver(SingleSharingFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object obj) {
      ArrayList<FileData> list = (ArrayList<FileData>) obj;
      ArrayList<FileData> fileList = fragment.files;
      if (fileList != null) {
         // The fragment's list is cleared even when the emission is null.
         fileList.clear();
      }
      // Debug message, not used further
      String logMsg = "FileList " + (list == null ? null : Integer.valueOf(list.size()));
      // A null emission leaves files empty and skips the refill and the adapter notify. Only a
      // non-null list refills and redraws.
      if (list != null) {
         ArrayList<FileData> target = fragment.files;
         if (target != null) {
            target.addAll(list);
         }
         RecyclerView.Adapter adapter = fragment.adapter;
         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }
   }
}
