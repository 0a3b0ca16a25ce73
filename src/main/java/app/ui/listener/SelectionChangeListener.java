/*
 * Callback with separate hooks for selection changes of a file and of a folder.
 */
package app.ui.listener;

public interface SelectionChangeListener {
    void setFileSelected(boolean selected);

    void setFolderSelected(boolean selected);
}
