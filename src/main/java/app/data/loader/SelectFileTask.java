/*
 * Toggles one file's selection within a category of DataHelper.selectedData and keeps the file,
 * folder and category counters in step. call reads the category's selected count, flips the file
 * flag, and moves the folder's item count and size by one file. It then recomputes the folder and
 * category selection flags from the new counts and asks DataHelper to reload the detail, category
 * and folder data. It returns DataHelper.selectedSize plus or minus the file's size without
 * writing it back, so storing the total is left to whoever receives it.
 */
package app.data.loader;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Toggles one file's selection in category key, folder index folderPosition, file index
 * filePosition, and returns the new total selected size in bytes.
 */
public final class SelectFileTask implements Callable<Long> {
    public final String key;
    public final int folderPosition;
    public final int filePosition;
    public final boolean selected;
    public final Context context;

    @Override
    public final Long call() {
        String key = this.key;
        int folderPosition = this.folderPosition;
        int filePosition = this.filePosition;
        boolean selected = this.selected;
        Context context = this.context;

        Intrinsics.checkNotNullParameter(key, "$key");
        Intrinsics.checkNotNullParameter(context, "$mContext");

        final HashMap<String, CategoryData> map = DataHelper.selectedData;
        CategoryData categoryData = (map != null) ? map.get(key) : null;
        Long totalSelectedItems = (categoryData != null) ? Long.valueOf(categoryData.getSelectedItems()) : null;
        // Throws when selectedData is null or has no entry for key. Because of this, categoryData
        // is known to be non-null further down.
        Intrinsics.checkNotNull(totalSelectedItems);
        long previousSelectedItems = totalSelectedItems.longValue();

        ArrayList<FoldersData> folderDataList = (categoryData != null) ? categoryData.getFolderList() : null;
        // folderPosition and filePosition are list indices; an index outside its list throws
        // instead of being skipped.
        FoldersData folder = (folderDataList != null) ? folderDataList.get(folderPosition) : null;
        ArrayList<FileData> fileList = (folder != null) ? folder.getFileDataList() : null;
        FileData file = (fileList != null) ? fileList.get(filePosition) : null;

        if (file != null) {
            file.setSelection(selected);
        }

        if (file != null) {
            file.getFilePath();
        }

        long newSelectedItems;
        // Counts change by exactly one per call, so two calls with the same selected value count
        // the file twice.
        if (selected) {
            // For example, a category with 4 selected items becomes 5, and the folder gains 1 item
            // and the file's total size.
            newSelectedItems = previousSelectedItems + 1;
            if (file != null) {
                file.setSelectedItems(1L);
            }
            FoldersData folder2 = (folderDataList != null) ? folderDataList.get(folderPosition) : null;
            if (folder2 != null) {
                Long selectedItemsCount = (folderDataList != null) ? Long.valueOf(folderDataList.get(folderPosition).getSelectedItems() + 1) : null;
                Intrinsics.checkNotNull(selectedItemsCount);
                folder2.setSelectedItems(selectedItemsCount);
                folder2.setSelectedSize(folder2.getSelectedSize() + (file != null ? file.getTotalSize() : 0L));
            }
        } else {
            newSelectedItems = previousSelectedItems - 1;
            if (file != null) {
                file.setSelectedItems(0L);
            }
            FoldersData folder3 = (folderDataList != null) ? folderDataList.get(folderPosition) : null;
            if (folder3 != null) {
                Long selectedItemsCount = (folderDataList != null) ? Long.valueOf(folderDataList.get(folderPosition).getSelectedItems() - 1) : null;
                Intrinsics.checkNotNull(selectedItemsCount);
                folder3.setSelectedItems(selectedItemsCount);
                folder3.setSelectedSize(folder3.getSelectedSize() - (file != null ? file.getTotalSize() : 0L));
            }
        }

        // The folder stays marked while any of its files is counted. For example, clearing the
        // last selected file drops its count from 1 to 0 and unmarks it. folder and folder2 are
        // the same list element.
        boolean folderNoSelection = folderDataList != null && (folder != null) && folder.getSelectedItems() == 0;
        if (folderNoSelection) {
            if (folder != null) {
                folder.setSelection(false);
            }
        } else {
            if (folder != null) {
                folder.setSelection(true);
            }
        }

        if (categoryData != null) {
            categoryData.setSelectedItems(newSelectedItems);
        }

        // categoryData cannot be null here because of the earlier check. A count of 0 unmarks the
        // whole category.
        if (newSelectedItems == 0L) {
            categoryData.setSelection(false);
        } else {
            categoryData.setSelection(true);
        }

        // These reloads are called only after every counter and flag above has been updated, so
        // they are given the final state.
        DataHelper.loadDetail(key);
        DataHelper.loadCategory(key, folderPosition);
        DataHelper.loadFolderData(key, folderPosition, context);

        // New total selected size after adding or removing this file's size
        long result;
        // For example, with a selectedSize of 1,000 and a 250-byte file, selecting returns 1,250
        // and clearing returns 750. The file is fetched again from fileList and must exist.
        if (selected) {
            long selectedSize = DataHelper.selectedSize;
            FileData updated = (fileList != null) ? fileList.get(filePosition) : null;
            Intrinsics.checkNotNull(updated);
            result = updated.getTotalSize() + selectedSize;
        } else {
            long selectedSize = DataHelper.selectedSize;
            FileData updated = (fileList != null) ? fileList.get(filePosition) : null;
            Intrinsics.checkNotNull(updated);
            result = selectedSize - updated.getTotalSize();
        }

        return Long.valueOf(result);
    }

    /**
     * folderPosition is the folder index, filePosition the file index in that folder; selected
     * true selects and false clears.
     */
    public SelectFileTask(String key, int folderPosition, int filePosition, boolean selected, Context context) {
        this.key = key;
        this.folderPosition = folderPosition;
        this.filePosition = filePosition;
        this.selected = selected;
        this.context = context;
    }
}
