/*
 * Turns a tap on a folder row of FolderListAdapter into onFolderChanged with the row position,
 * folder name and folder data, or shows a short toast when the folder is empty.
 */
package app.sharing.adapter;

import android.view.View;
import android.widget.Toast;

import com.example.transferdatamodel.models.FoldersData;

import kotlin.jvm.internal.Intrinsics;

public final class FolderClickListener implements View.OnClickListener {
  public final FoldersData folderData;
  public final FolderListAdapter fragment;
  public final int position;

  public FolderClickListener(final FoldersData folderData, final FolderListAdapter fragment, final int position) {
    this.folderData = folderData;
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public final void onClick(View it) {
    final FoldersData foldersData = this.folderData;
    final FolderListAdapter fragment = this.fragment;
    final int position = this.position;
    Intrinsics.checkNotNullParameter(foldersData, "$foldersData");
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    String folderName = foldersData.getFolderName();
    // A folder without a name ignores the tap entirely, with no toast; a total size of zero or
    // less counts as empty.
    if (folderName != null) {
      if (foldersData.getTotalSize() > 0) {
        fragment.itemClickListener.onFolderChanged(position, folderName, foldersData);
      } else {
        Toast.makeText(fragment.context, "No file found", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
