/*
 * Counts how many folders of one category in DataHelper.selectedData are selected against how many
 * it has, and returns the pair as a string.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FoldersData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public final class SelectionCountCallable implements Callable {
    public final String key;

    public SelectionCountCallable(String key) {
        this.key = key;
    }

    // Returns "selected folders/total folders" for the category under the key.
    @Override
    public final Object call() {
        String key = this.key;
        HashMap<String, CategoryData> selectedData = DataHelper.selectedData;
        CategoryData categoryData;
        if (selectedData == null) {
            categoryData = null;
        } else {
            categoryData = selectedData.get(key);
        }

        ArrayList<FoldersData> folderList;
        if (categoryData == null) {
            folderList = null;
        } else {
            folderList = categoryData.getFolderList();
        }

        long selectedCount = 0L;
        long totalCount;
        // A missing map, category or folder list gives 0/0.
        if (folderList == null) {
            totalCount = 0L;
        } else {
            totalCount = folderList.size();
            for (int i = 0; i < folderList.size(); i++) {
                FoldersData folder = folderList.get(i);
                // Null folders count toward the total but never as selected. Example: three
                // folders, one unselected and one null, give 1/3.
                if (folder != null && folder.isSelection()) {
                    selectedCount += 1L;
                }
            }
        }

        return selectedCount + "/" + totalCount;
    }
}
