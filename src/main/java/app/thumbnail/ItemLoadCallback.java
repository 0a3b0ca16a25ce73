/*
 * Callback that reports a loaded item's list position together with its file path.
 */
package app.thumbnail;

public interface ItemLoadCallback {
    void onItemLoaded(int position, String path);
}
