/*
 * Observer that shows the emitted string in the folder fragment's selected-total text view,
 * writing an empty string first and then the new text.
 */
package app.elnotia.pauselist;

import android.widget.TextView;

public final class TextViewUpdater implements androidx.lifecycle.Observer {
    public final FolderFragment fragment;

    public TextViewUpdater(FolderFragment folderFragment) {
        this.fragment = folderFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        FolderFragment folderFragment = this.fragment;
        String text = (String) obj;
        TextView textView = folderFragment.totalFolderSelectedText;
        // The view field may be null, so each write is guarded on its own.
        if (textView != null) {
            textView.setText("");
        }
        TextView updatedTextView = folderFragment.totalFolderSelectedText;
        if (updatedTextView != null) {
            updatedTextView.setText(text);
        }
    }
}
