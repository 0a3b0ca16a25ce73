/*
 * Merges one updated FileData into FileListFragment's fileList by file path and redraws the
 * changed row. Images and Videos categories refresh the grid adapter, and every other category
 * refreshes the list adapter. fileList must be initialized before any update arrives.
 */
package app.elnotia.pauselist;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.example.transferdatamodel.models.FileData;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FileUpdateObserver implements Observer {
  public final FileListFragment fragment;

  public FileUpdateObserver(final FileListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object it) {
    FileListFragment fragment = this.fragment;
    FileData newFileItem = (FileData) it;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    Iterable fileItems = fragment.fileList;
    if (fileItems == null) {
      Intrinsics.throwUninitializedPropertyAccessException("fileList");
      throw null;
    }

    int index = 0;
    // The loop keeps going after a match, so every entry with the same path is replaced, not only
    // the first. ArrayList.set does not change the list's structure, so setting an entry during
    // this for-each is allowed.
    for (Object item : fileItems) {
      int nextIndex = index + 1;
      // The index counter only turns negative after int overflow, which the Kotlin helper reports.
      if (index < 0) {
        CollectionsKt.throwIndexOverflow();
        throw null;
      }

      FileData fileItem = (FileData) item;
      if (Intrinsics.areEqual(newFileItem.getFilePath(), fileItem.getFilePath())) {
        ArrayList<FileData> files = fragment.fileList;
        if (files == null) {
          Intrinsics.throwUninitializedPropertyAccessException("fileList");
          throw null;
        }

        files.set(index, newFileItem);
        if (!Intrinsics.areEqual(fragment.categoryType, "Images") && !Intrinsics.areEqual(fragment.categoryType, "Videos")) {
          RecyclerView.Adapter listAdapter = fragment.listViewAdapter;
          if (listAdapter != null) {
            ArrayList<FileData> currentFiles = fragment.fileList;
            if (currentFiles == null) {
              Intrinsics.throwUninitializedPropertyAccessException("fileList");
              throw null;
            }

            // indexOf compares with equals and returns the first equal entry, which lies at or
            // before the slot just set. For paths a, b, c and an update for b, row 1 is redrawn.
            listAdapter.notifyItemChanged(currentFiles.indexOf(newFileItem));
          }
        } else {
          RecyclerView.Adapter gridAdapter = fragment.adapter;
          if (gridAdapter != null) {
            ArrayList<FileData> currentFiles = fragment.fileList;
            if (currentFiles == null) {
              Intrinsics.throwUninitializedPropertyAccessException("fileList");
              throw null;
            }

            gridAdapter.notifyItemChanged(currentFiles.indexOf(newFileItem));
          }
        }
      }
      index = nextIndex;
    }

  }
}
