/*
 * Observer that replaces one changed folder in the folder fragment's adapter and redraws only that
 * row.
 */
package app.elnotia.pauselist;

import com.example.transferdatamodel.models.FoldersData;
import app.sharing.adapter.FolderListAdapter;

public final class FolderItemUpdater implements androidx.lifecycle.Observer {
    public final FolderFragment fragment;

    public FolderItemUpdater(FolderFragment folderFragment) {
        this.fragment = folderFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        FolderFragment folderFragment = this.fragment;
        FoldersData data = (FoldersData) obj;
        FolderListAdapter adapter = folderFragment.folderAdapter;
        // indexOf uses FoldersData equality, so an object equal to the stored one is found even if
        // it is a different instance.
        int indexOf = adapter.getFolders().indexOf(data);
        // A folder that is not in the list is ignored rather than added.
        if (indexOf >= 0) {
            adapter.getFolders().set(indexOf, data);
            adapter.notifyItemChanged(adapter.getFolders().indexOf(data));
        }
    }
}
