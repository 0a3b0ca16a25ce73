/*
 * Observer for the category map that reloads the folder fragment's list. It takes the category for
 * the fragment's selected key and copies its folder list into the fragment's list, then tells the
 * adapter to redraw everything. A missing category or folder list leaves the shown list unchanged.
 */
package app.elnotia.pauselist;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FoldersData;

import java.util.ArrayList;
import java.util.HashMap;

public final class FolderListUpdater implements androidx.lifecycle.Observer {
    public final FolderFragment fragment;

    public FolderListUpdater(FolderFragment folderFragment) {
        this.fragment = folderFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        FolderFragment folderFragment = this.fragment;
        HashMap<String, CategoryData> map = (HashMap<String, CategoryData>) obj;
        // The map is cast without a null check, so a null emission throws here.
        CategoryData data = map.get(folderFragment.selectedKey);
        if (data != null) {
            ArrayList<FoldersData> folderList = data.getFolderList();
            if (folderList != null) {
                // The fragment's list is cleared and refilled in place rather than replaced, so
                // the adapter keeps the same list reference.
                folderFragment.folderList.clear();
                folderFragment.folderList.addAll(folderList);
                folderFragment.folderAdapter.notifyDataSetChanged();
            }
        }
    }
}
