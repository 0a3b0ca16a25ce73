/*
 * Builds a "selected/total" text for one folder of a selected category. It looks the category up
 * by key in DataHelper.selectedData, picks the folder by index and counts the files whose
 * selection flag is set. Any missing level (map, category, folder list, folder or file list)
 * leaves both counts at zero.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public final class FolderSelectionCountCallable implements Callable {
    public final String key;
    public final int folderIndex;

    public FolderSelectionCountCallable(String key, int folderIndex) {
        this.key = key;
        this.folderIndex = folderIndex;
    }

    @Override
    public final Object call() {
        String key = this.key;
        int folderIndex = this.folderIndex;
        HashMap<String, CategoryData> map = DataHelper.selectedData;
        ArrayList<FileData> fileList = null;
        CategoryData data;
        if (map == null) {
            data = null;
        } else {
            data = map.get(key);
        }
        // Counts are longs, so the text never carries a fractional part.
        long selectedCount = 0L;
        long totalCount = 0L;
        if (data != null) {
            ArrayList<FoldersData> folderList = data.getFolderList();
            // Only the upper bound of folderIndex is checked; an index at or beyond the list size
            // yields "0/0".
            if (folderList != null && folderList.size() > 0 && folderList.size() > folderIndex) {
                FoldersData folder = folderList.get(folderIndex);
                if (folder != null) {
                    fileList = folder.getFileDataList();
                }
                if (fileList != null) {
                    totalCount = fileList.size();
                    int size = fileList.size();
                    for (int i = 0; i < size; i++) {
                        if (fileList.get(i).isSelection()) {
                            selectedCount += 1L;
                        }
                    }
                }
            }
        }
        // With 5 files of which 2 are selected the result is "2/5"; an unknown key gives "0/0".
        return selectedCount + "/" + totalCount;
    }
}
