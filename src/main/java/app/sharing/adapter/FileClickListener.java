/*
 * Forwards a tap on a file row of FileListAdapter to the adapter's click listener with the file's
 * category, path and row position. It does so only for a file with a positive total size and a
 * mode that allows the tap.
 */
package app.sharing.adapter;

import android.view.View;

import com.example.transferdatamodel.models.FileData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class FileClickListener implements View.OnClickListener {
  public final FileData fileData;
  public final FileListAdapter fragment;
  public final Ref.ObjectRef filePathRef;
  public final int position;

  public FileClickListener(final FileData fileData, final FileListAdapter fragment, final Ref.ObjectRef filePathRef, final int position) {
    this.fileData = fileData;
    this.fragment = fragment;
    this.filePathRef = filePathRef;
    this.position = position;
  }

  @Override
  public final void onClick(View it) {
    final FileData fileData = this.fileData;
    final FileListAdapter fragment = this.fragment;
    final Ref.ObjectRef filePathRef = this.filePathRef;
    final int position = this.position;
    Intrinsics.checkNotNullParameter(fileData, "$fileData");
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    Intrinsics.checkNotNullParameter(filePathRef, "$filePath");
    if (fileData.getTotalSize() > 0) {
      // mode 2 needs a finished file; modes 0, 1 and 3 accept any file
      Integer mode = fragment.mode;
      // Traced: mode 2 at progress 100 skips the inner checks and dispatches. Mode 2 at progress
      // 60 falls through, matches none of 0, 1 or 3, and returns. A null mode also returns.
      if (mode == null || mode != 2 || fileData.getCurrentProgress() != 100) {
        Integer intValue = fragment.mode;
        if (intValue == null || intValue != 0) {
          Integer intValue1 = fragment.mode;
          if (intValue1 == null || intValue1 != 1) {
            Integer intValue2 = fragment.mode;
            if (intValue2 == null || intValue2 != 3) {
              return;
            }
          }
        }
      }
      // The path is read from the shared ObjectRef at click time, so a path set after binding is
      // used, and a null path drops the tap.
      String filePath = (String)filePathRef.element;
      if (filePath != null) {
        String categoryName = fileData.getCategoryName();
        if (categoryName != null) {
          fragment.clickListener.onMediaItemSelected(categoryName, filePath, position);
        }
      }
    }
  }
}
