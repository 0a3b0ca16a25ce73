package app.data.loader;

import android.content.Context;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Selects or clears one folder (all its files) of a category in selectedData, updates the category
 * counts and labels, and returns the new total selected size.
 */
public final class FileLoadTask implements Callable<Long> {
    public final String key;
    public final int folderPosition;
    public final boolean selected;
    public final Context context;

    public FileLoadTask(String key, int folderPosition, boolean selected, Context context) {
        this.key = key;
        this.folderPosition = folderPosition;
        this.selected = selected;
        this.context = context;
    }

    @Override
    public final Long call() {
        HashMap<String, CategoryData> map = DataHelper.selectedData;
        CategoryData categoryData = map == null ? null : map.get(key);
        if (categoryData == null || folderPosition < 0 || folderPosition >= categoryData.getFolderList().size()) {
            return DataHelper.selectedSize;
        }
        long before = selectedSizeOf(categoryData);
        selectFolder(categoryData.getFolderList().get(folderPosition), selected);
        long selectedItems = 0L;
        for (FoldersData folder : categoryData.getFolderList()) {
            selectedItems += folder.getSelectedItems();
        }
        categoryData.setSelectedItems(selectedItems);
        categoryData.setSelection(selectedItems > 0);
        long result = DataHelper.selectedSize + selectedSizeOf(categoryData) - before;
        DataHelper.loadSummary(key);
        DataHelper.loadDetail(key);
        return result;
    }

    /** Sets every file of the folder to the state and the folder counts to match. */
    static void selectFolder(FoldersData folder, boolean selected) {
        long items = 0L;
        long size = 0L;
        ArrayList<FileData> files = folder.getFileDataList();
        if (files != null) {
            for (FileData file : files) {
                file.setSelection(selected);
                file.setSelectedItems(selected ? 1L : 0L);
                if (selected) {
                    items++;
                    size += file.getTotalSize();
                }
            }
        }
        folder.setSelection(selected && items > 0);
        folder.setSelectedItems(items);
        folder.setSelectedSize(size);
    }

    /**
     * Selected size of a category: the selected sizes of its folders. The folder flag is not read,
     * since the row's listener has already written the new state to it before this task runs.
     */
    static long selectedSizeOf(CategoryData categoryData) {
        long size = 0L;
        for (FoldersData folder : categoryData.getFolderList()) {
            size += folder.getSelectedSize();
        }
        return size;
    }
}
