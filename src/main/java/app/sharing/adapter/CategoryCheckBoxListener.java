/*
 * Click handler for one file row: each click flips the row's select checkbox, then reports the new
 * checked state and the fixed row position to the adapter's click listener, with an empty string
 * and 0 as the first two arguments.
 */
package app.sharing.adapter;

import android.view.View;
import android.widget.CheckBox;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryCheckBoxListener implements View.OnClickListener {
  public final FileListAdapter.FileHolder holder;
  public final FileListAdapter adapter;
  public final int position;

  public CategoryCheckBoxListener(FileListAdapter.FileHolder holder, FileListAdapter adapter, int position) {
    this.holder = holder;
    this.adapter = adapter;
    this.position = position;
  }

  @Override public final void onClick(android.view.View view) {
    FileListAdapter.FileHolder holder = this.holder;
    FileListAdapter adapter = this.adapter;
    int position = this.position;
    Intrinsics.checkNotNullParameter(holder, "$holder");
    Intrinsics.checkNotNullParameter(adapter, "this$0");
    CheckBox box = holder.selectCheckBox;
    // The flip must happen first, because the next line reads isChecked again and so reports the
    // state after the toggle.
    box.setChecked(!box.isChecked());
    adapter.clickListener.onDataSelectionChanged("", 0, position, holder.selectCheckBox.isChecked());
  }
}
