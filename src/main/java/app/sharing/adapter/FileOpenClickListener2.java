/*
 * Sends a tap on a file item of FileListAdapter to onMediaItemSelected with category name, path
 * and position, using the same size, mode and progress rules as FileClickListener.
 */
package app.sharing.adapter;

import android.view.View;

import com.example.transferdatamodel.models.FileData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class FileOpenClickListener2 implements View.OnClickListener {
  public final FileData fileData;
  public final FileListAdapter fragment;
  public final Ref.ObjectRef filePathRef;
  public final int position;

  public FileOpenClickListener2(final FileData fileData, final FileListAdapter fragment, final Ref.ObjectRef filePathRef, final int position) {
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
    // Files with a total size of zero or less are ignored whatever the mode.
    if (fileData.getTotalSize() > 0) {
      // mode 2 needs a finished file; modes 0, 1 and 3 accept any file
      Integer mode = fragment.mode;
      // For example, mode 0 passes at any progress and mode 2 passes only at progress 100. A null
      // mode, or any value other than 0 to 3, returns without a callback.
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
      // filePathRef is read now rather than when the listener was made; a null path or a null
      // category name ends the tap silently.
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
