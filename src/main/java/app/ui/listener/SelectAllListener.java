/*
 * Callback for a single select-all or deselect-all toggle.
 */
package app.ui.listener;

public interface SelectAllListener {
    void setAllSelected(boolean selected);
}
