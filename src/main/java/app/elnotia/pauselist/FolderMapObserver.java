/*
 * Refreshes FileListFragment's fileList whenever the folder map changes, using the folder the
 * fragment was opened for. The category comes from the map entry named by the keys argument, and
 * the folder from the folderPosition argument. When no folder is picked, a fresh FoldersData is
 * used instead. The list is then refilled in place, and the grid or list adapter is redrawn
 * according to categoryType.
 */
package app.elnotia.pauselist;

import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FolderMapObserver implements Observer {
  public final FileListFragment fragment;

  public FolderMapObserver(final FileListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object it) {
    FileListFragment fragment = this.fragment;
    Map mutableMap = (HashMap) it;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    FoldersData dummyData = new FoldersData();
    Intrinsics.checkNotNullExpressionValue(mutableMap, "it");
    Bundle arguments = fragment.getArguments();
    CategoryData categoryData = (CategoryData) mutableMap.get(arguments == null ? null : arguments.getString("keys"));
    ArrayList<FoldersData> folderList = null;
    if (categoryData != null) {
      folderList = categoryData.getFolderList();
    }

    Bundle folderArguments = fragment.getArguments();
    if (folderArguments != null) {
      // A missing folderPosition reads as 0. An index at or past the folder count, for example
      // position 3 with 3 folders, leaves the fresh FoldersData in place.
      int index = folderArguments.getInt("folderPosition");
      Integer folderCount = folderList == null ? null : folderList.size();
      // If arguments are present but no matching category or folder list is found, this check
      // throws.
      Intrinsics.checkNotNull(folderCount);
      if (index < folderCount) {
        dummyData = folderList.get(index);
        Intrinsics.checkNotNullExpressionValue(dummyData, "folderList[it1]");
      }
    }

    ArrayList<FileData> fileDataList = dummyData.getFileDataList();
    // When the chosen folder has no file list, fileList keeps its old entries, but the adapter
    // below is still redrawn.
    if (fileDataList != null) {
      ArrayList<FileData> files = fragment.fileList;
      if (files == null) {
        Intrinsics.throwUninitializedPropertyAccessException("fileList");
        throw null;
      }

      files.clear();
      files = fragment.fileList;
      if (files == null) {
        Intrinsics.throwUninitializedPropertyAccessException("fileList");
        throw null;
      }

      files.addAll(fileDataList);
    }

    if (!Intrinsics.areEqual(fragment.categoryType, "Images") && !Intrinsics.areEqual(fragment.categoryType, "Videos")) {
      RecyclerView.Adapter listAdapter = fragment.listViewAdapter;
      if (listAdapter != null) {
        listAdapter.notifyDataSetChanged();
      }
    } else {
      RecyclerView.Adapter gridAdapter = fragment.adapter;
      if (gridAdapter != null) {
        gridAdapter.notifyDataSetChanged();
      }
    }
  }
}
