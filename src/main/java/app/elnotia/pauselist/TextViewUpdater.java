package app.elnotia.pauselist;

import android.widget.TextView;

/**
 * Receives string values and shows each one in the fragment's info text view.
 */
public final class TextViewUpdater implements e.r.t {
    public final FolderFragment fragment;

    public TextViewUpdater(FolderFragment folderFragment) {
        this.fragment = folderFragment;
    }

    @Override
    public final void a(Object obj) {
        FolderFragment folderFragment = this.fragment;
        // The value must be a String, or the cast throws ClassCastException.
        String text = (String) obj;
        TextView textView = folderFragment.infoTextView;
        // Each step checks the view again, so a missing view skips it without failing.
        if (textView != null) {
            textView.setText("");
        }
        TextView updatedTextView = folderFragment.infoTextView;
        if (updatedTextView != null) {
            updatedTextView.setText(text);
        }
    }
}
