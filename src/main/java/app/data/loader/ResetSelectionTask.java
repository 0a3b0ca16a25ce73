/*
 * Clears the single-selection flags, sizes and counts of every category, folder and file in
 * DataHelper.categoryDataLive, and zeroes FetchLauncher.totalBytes, the running byte total that
 * folder selection keeps. call edits the objects in place and does not post the map back. It
 * returns the same map, or a new empty map when the live data holds none. One shared instance is
 * created in the static block.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.example.transferdatamodel.models.SingleFileBaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;

public final class ResetSelectionTask implements Callable<Object> {
    public static final ResetSelectionTask instance;

    @Override
    public final Object call() {
        FetchLauncher fetchLauncher = FetchLauncher.INSTANCE;
        DataHelper dataHelper = DataHelper.INSTANCE;
        HashMap<String, CategoryData> resultMap = DataHelper.categoryDataLive.getValue();
        if (resultMap != null) {
            Iterable<String> keys = resultMap.keySet();
            if (keys != null) {
                for (String key : keys) {
                    CategoryData category = resultMap.get(key);
                    // Null entries are skipped. The three resets share the same null test, and the
                    // folders below are then visited.
                    if (category != null) {
                        category.setSingleSelection(false);
                    }
                    if (category != null) {
                        category.setSingleSelectedSize(0L);
                    }
                    if (category != null) {
                        category.setSingleSelectedItems(0L);
                    }
                    if (category == null) {
                        continue;
                    }
                    ArrayList<FoldersData> folderList = category.getFolderList();
                    // A category without a folder list, or a folder without a file list, has
                    // nothing below it to clear, so the loop moves on.
                    if (folderList == null) {
                        continue;
                    }
                    for (FoldersData folder : folderList) {
                        folder.setSingleSelection(false);
                        folder.setSingleSelectedSize(0L);
                        folder.setSingleSelectedItems(0L);
                        ArrayList<FileData> fileList = folder.getFileDataList();
                        if (fileList == null) {
                            continue;
                        }
                        Iterator<FileData> iterator = fileList.iterator();
                        while (iterator.hasNext()) {
                            SingleFileBaseModel file = iterator.next();
                            file.setSingleSelection(false);
                            file.setSingleSelectedSize(0L);
                            file.setSingleSelectedItems(0L);
                        }
                    }
                }
            }
        }
        // Zeroed even when there is no map, so the byte total agrees with the cleared flags that
        // SelectFolderTask compares against.
        FetchLauncher.totalBytes = 0L;
        // Callers always receive a map, never null.
        return resultMap == null ? new HashMap<>() : resultMap;
    }

    static {
        instance = new ResetSelectionTask();
    }
}
